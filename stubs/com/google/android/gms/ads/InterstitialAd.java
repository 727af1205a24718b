// Stand-in for the Google Mobile Ads interstitial: no ad network here; a load fills only after fillNextLoad().
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Loads fail with no fill (error 3) unless {@link #fillNextLoad()} was called first. Listener
 * callbacks run synchronously on the calling thread.
 */
public class InterstitialAd
{

    /** Error code reported when no ad is available. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private static boolean fillNext = false;

    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context)
    {
    }

    /**
     * Makes the next loadAd call, on any instance, find one ad. The flag is consumed by that load.
     */
    public static synchronized void fillNextLoad()
    {
        fillNext = true;
    }

    private static synchronized boolean takeFill()
    {
        boolean fill = fillNext;
        fillNext = false;
        return fill;
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId()
    {
        return adUnitId;
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        // The real load goes to the network and reports later on the main thread. Here
        // fillNextLoad alone decides the outcome, and the listener runs before loadAd returns.
        if (takeFill())
        {
            loaded = true;
            if (listener != null)
                listener.onAdLoaded();
        } else
        {
            if (listener != null)
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /** Opens and at once closes the loaded ad; does nothing when none is loaded. */
    public void show()
    {
        // The real show opens a full-screen ad that closes on the user's action. Here opened and
        // closed fire back to back inside show, and no activity starts.
        if (!loaded)
            return;
        loaded = false;
        AdListener l = listener;
        if (l != null)
        {
            l.onAdOpened();
            l.onAdClosed();
        }
    }
}
