package com.jalteno.safetyguard.activity;

/**
 * Receives 10000 when an ad was shown, 10001 otherwise.
 */
public interface AdManager$AdShowListener
{

    public abstract void showFinish(int code);
}
