package com.jalteno.safetyguard.activity;

import com.drarivio.HViewListener;

/**
 * Handles the DrariVio result and falls back to the interstitial.
 */
class AdManager$2
    implements HViewListener
{

    final AdManager manager;

    @Override
    public void onFinish(int code)
    {
        // 10001 here means DrariVio showed nothing; the interstitial is shown instead if ready,
        // counting one skip.
        if (code == 10001)
        {
            if (manager.adReady)
            {
                AdManager.skipCount = AdManager.skipCount + 1;
                // Completion is reported later by onAdClosed, not here.
                manager.interstitialAd.show();
                return;
            } else
            {
                manager.notifyNotShown();
                return;
            }
        }
        if (code == 10000)
        {
            // A success resets skips and switches to the CellsMsg.getLevel() limit.
            AdManager.successCount = AdManager.successCount + 1;
            AdManager.skipCount = 0;
            manager.notifyRewarded();
            return;
        } else
        {
            manager.notifyNotShown();
            return;
        }
    }

    AdManager$2(AdManager manager)
    {
        this.manager = manager;
    }
}
