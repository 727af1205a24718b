/*
 * A singleton that loads an AdMob interstitial and, on each showAd request, decides whether to
 * hand control to DrariVio and whether the interstitial may serve as its fallback. loadAd must run
 * first, since it stores the Activity and ad key that loadInterstitial reads; showAd then stores
 * the listener and runs the check. A request goes ahead only when the interval since lastShowTime
 * has passed; the interval is read from CellsMsg "adinterval", with intervalSeconds as the
 * default. The caller's AdShowListener receives 10000 when an ad finished and 10001 otherwise.
 * skipCount and successCount are static, shared across requests, and reset by initialize.
 */
package com.jalteno.safetyguard.activity;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.drarivio.CellsMsg;
import com.drarivio.DrariVio;
import com.drarivio.HViewListener;

/**
 * 广告管理类，负责广告的请求、显示、跳过
 */
public class AdManager {
    public interface AdShowListener
    {

        public abstract void showFinish(int code);
    }

    private static AdManager instance = null;
    InterstitialAd interstitialAd = null;
    private AdShowListener showListener = null;
    private Activity activity;
    private String adKey;
    /**
     * Held in seconds, not milliseconds. Zero lets the first request pass the interval check.
     */
    private long lastShowTime = 0; // 上次展示时间

    /**
     * Kept as a string because it is the default passed to CellsMsg.getText and then parsed with
     * Integer.parseInt.
     */
    private String intervalSeconds = "60"; // 展示间隔
    static int skipCount = 0; // 跳过数
    static int successCount = 0; // 成功数
    /**
     * Recomputed at the start of every showInterstitial. It is true only when the interstitial has
     * loaded and CellsMsg "admob" reads "on".
     */
    boolean adReady = false; // 广告是否就绪

    public static void showAd(Activity activity, AdShowListener showListener) {
        getInstance().setShowListener(activity, showListener);
        getInstance().showInterstitial();
    }

    public static void loadAd(Activity activity, String adKey) {
        getInstance().initialize(activity, adKey);
        getInstance().loadInterstitial();
    }

    /**
     * setInterval runs before loadAd so the new default is already in place; initialize does not
     * reset it.
     */
    public static void loadAdWithInterval(Activity activity, String adKey, int seconds) {
        getInstance().setInterval(seconds);
        AdManager.loadAd(activity, adKey);
    }

    /**
     * 人工调整展示间隔
     * @param seconds
     */
    private void setInterval(int seconds) {
        this.intervalSeconds = "" + seconds;
    }

    private void setShowListener(Activity activity, AdShowListener showListener) {
        this.activity = activity;
        this.showListener = showListener;
    }

    private void initialize(Activity activity, String adKey) {
        this.activity = activity;
        this.adKey = adKey;
        // 展示时间重置
        lastShowTime = 0;
        // 成功跳过记录器重置
        skipCount = 0;
        successCount = 0;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    private static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    final void notifyRewarded() {
        // Records the show time in seconds. With an interval of 60, a request 59 seconds later
        // gets 10001, and one 60 seconds later goes through the check again.
        lastShowTime = System.currentTimeMillis() / 1000;
        if (showListener != null) {
            showListener.showFinish(10000);
        }
    }

    final void notifyNotShown() {
        if (showListener != null) {
            showListener.showFinish(10001);
        }
    }

    final void loadInterstitial() {
        // Each call replaces the previous InterstitialAd with a new one built on the stored
        // activity, so initialize must have run first.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(CellsMsg.getText(activity, "admobid", adKey));
        interstitialAd.setAdListener(new InterstitialListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }


    private void showInterstitial() {
        adReady = false;
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                if (CellsMsg.getText(activity, "admob", "on").equals("on")) {
                    adReady = true;
                }
            }
        } else {
            // After a failed load (onAdFailedToLoad clears the ad), a new load starts, but adReady
            // stays false for this request.
            loadInterstitial();
        }
        // Integer.parseInt throws NumberFormatException if the configured value is not an integer.
        if (System.currentTimeMillis() / 1000 - lastShowTime >= Integer.parseInt(CellsMsg.getText(activity,
                "adinterval", intervalSeconds))) {
            boolean skipped = false;
            // Before the first success the skip limit comes from CellsMsg.getCode(), afterwards from
            // CellsMsg.getLevel().
            if (successCount < 1) {
                // For example, with getCode() returning 2 and skipCount at 2, skipped is true even
                // when the ad is ready.
                if (!adReady || skipCount >= CellsMsg.getCode()) {
                    skipped = true;
                }
            } else {
                if (!adReady || skipCount >= CellsMsg.getLevel()) {
                    skipped = true;
                }
            }
            // DrariVio receives the skipped flag and reports back through
            // GateResultListener.onFinish.
            DrariVio.start(activity, skipped, new GateResultListener(this));
        } else {
            notifyNotShown();
        }

    }

    static class InterstitialListener extends AdListener
    {

        final AdManager manager;

        @Override
        public void onAdClosed()
        {
            // Loads the next interstitial before notifying, so one is already pending for the next
            // request.
            manager.loadInterstitial();
            manager.notifyRewarded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            // Clearing the ad makes the next showInterstitial start a fresh load.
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

        InterstitialListener(AdManager manager)
        {
            this.manager = manager;
        }
    }

    /**
     * Handles the DrariVio result and falls back to the interstitial.
     */
    static class GateResultListener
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
                    // interstitialAd is non-null here, since adReady is set only after the null
                    // and isLoaded checks. The caller is notified later, through onAdClosed.
                    AdManager.skipCount = AdManager.skipCount + 1;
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
                // Any code other than 10000 or 10001 counts as not shown.
                manager.notifyNotShown();
                return;
            }
        }

        GateResultListener(AdManager manager)
        {
            this.manager = manager;
        }
    }
}
