package com.jalteno.safetyguard.activity;

import com.google.android.gms.ads.AdListener;

/**
 * Reacts to interstitial load and close events for the shared manager.
 */
class AdManager$1 extends AdListener
{

    final AdManager manager;

    @Override
    public void onAdClosed()
    {
        // Preloads the next ad before reporting, so the following show can find it loaded.
        manager.loadInterstitial();
        manager.notifyRewarded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        // Clearing it makes the next showInterstitial start a fresh load.
        manager.interstitialAd = null;
    }

    @Override
    public void onAdLeftApplication()
    {
    }

    @Override
    public void onAdLoaded()
    {
    }

    @Override
    public void onAdOpened()
    {
    }

    AdManager$1(AdManager manager)
    {
        this.manager = manager;
    }
}
