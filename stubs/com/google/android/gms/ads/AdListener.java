// Stand-in for the Google Mobile Ads listener: every callback is a no-op that callers override.
package com.google.android.gms.ads;

public abstract class AdListener
{

    public void onAdClosed()
    {
    }

    /** Error 3 means no fill, the only error the stand-in InterstitialAd reports. */
    public void onAdFailedToLoad(int errorCode)
    {
    }

    public void onAdLeftApplication()
    {
    }

    public void onAdLoaded()
    {
    }

    public void onAdOpened()
    {
    }
}
