package com.jalteno.safetyguard.activity;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.drarivio.CellsMsg;
import com.drarivio.DrariVio;

/**
 * 广告管理类，负责广告的请求、显示、跳过
 */
public class AdManager {
    /**
     * Receives 10000 when an ad was shown, 10001 otherwise.
     */
    public interface AdShowListener
    {

        public abstract void showFinish(int code);
    }

    /**
     * Single shared instance; ads, listener and timing live here for the whole process.
     */
    private static AdManager instance = null;
    InterstitialAd interstitialAd = null;
    private AdShowListener showListener = null;
    private Activity activity;
    private String adKey;
    private long lastShowTime = 0; // 上次展示时间

    /**
     * Kept as a string because it is the default passed to CellsMsg.getText and then parsed with
     * Integer.parseInt.
     */
    private String intervalSeconds = "60"; // 展示间隔
    /**
     * Static, so counts are shared across activities and reset only by initialize.
     */
    static int skipCount = 0; // 跳过数
    static int successCount = 0; // 成功数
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
     * The interval must be set before loading, because loadAd itself does not touch it.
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

    /**
     * Restarting the timer at 0 lets the first show pass the interval check at once.
     */
    private void initialize(Activity activity, String adKey) {
        this.activity = activity;
        this.adKey = adKey;
        // 展示时间重置
        lastShowTime = 0;
        // 成功跳过记录器重置
        skipCount = 0;
        successCount = 0;
    }

    private static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    final void notifyRewarded() {
        // Seconds, matching the interval check in showInterstitial.
        lastShowTime = System.currentTimeMillis() / 1000;
        if (showListener != null) {
            // 10000 means shown or rewarded; 10001 means nothing was shown.
            showListener.showFinish(10000);
        }
    }

    final void notifyNotShown() {
        if (showListener != null) {
            showListener.showFinish(10001);
        }
    }

    final void loadInterstitial() {
        // Always replaces the previous ad, so an ad already loaded is discarded.
        interstitialAd = null;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(CellsMsg.getText(activity, "admobid", adKey));
        interstitialAd.setAdListener(new AdManager$1(this));
        com.google.android.gms.ads.AdRequest.Builder adBuilder2 = new com.google.android.gms.ads.AdRequest.Builder();
        AdRequest adRequest = adBuilder2.build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * An ad counts as ready only if loaded and the remote "admob" switch is "on"; a null ad
     * triggers a reload but is not shown this time.
     */
    private void showInterstitial() {
        adReady = false;
        if (interstitialAd != null) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                if (CellsMsg.getText(activity, "admob", "on").equals("on")) {
                    adReady = true;
                }
            }
        } else {
            loadInterstitial();
        }
        // Example: with interval 60 and a last show at t=1000, nothing is shown before t=1060 and
        // the listener gets 10001.
        if (System.currentTimeMillis() / 1000 - lastShowTime >= Integer.parseInt(CellsMsg.getText(activity,
                "adinterval", intervalSeconds))) {
            boolean skipped = false;
            // Before the first success the skip limit comes from CellsMsg.getCode(), afterwards from
            // CellsMsg.getLevel().
            if (successCount < 1) {
                if (!adReady || skipCount >= CellsMsg.getCode()) {
                    skipped = true;
                }
            } else {
                if (!adReady || skipCount >= CellsMsg.getLevel()) {
                    skipped = true;
                }
            }
            DrariVio.start(activity, skipped, new AdManager$2(this));
        } else {
            notifyNotShown();
        }

    }

}
