package com.jalteno.safetyguard.activity;

import android.animation.ValueAnimator;

/**
 * Mirrors each animation frame into tvNum.
 */
class AppManagerActivity$MyPagerAdapter$1$1
    implements ValueAnimator.AnimatorUpdateListener
{

    final AppManagerActivity$MyPagerAdapter$1 callback;

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        // Reads the activity's current animator, which showMessage may have replaced.
        int value = ((Integer)callback.adapter.activity.tabAnimator.getAnimatedValue()).intValue();
        callback.adapter.activity.tvNum.setText((new StringBuilder()).append("").append(value).toString());
    }

    AppManagerActivity$MyPagerAdapter$1$1(AppManagerActivity$MyPagerAdapter$1 callback)
    {
        this.callback = callback;
    }
}
