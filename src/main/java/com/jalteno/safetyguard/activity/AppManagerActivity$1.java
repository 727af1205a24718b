package com.jalteno.safetyguard.activity;

import android.support.v4.view.ViewPager;

import com.jalteno.safetyguard.application.MyApplication;

/**
 * Refreshes the counter text for the page being scrolled.
 */
class AppManagerActivity$1
    implements ViewPager.OnPageChangeListener
{

    final AppManagerActivity activity;

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Page 0 shows the status value, page 1 the level value.
        if (position == 0)
        {
            if (activity.softwareFragment != null)
                activity.tvNum.setText((new StringBuilder()).append("").append(MyApplication.getInstance().getStatus()).toString());
        } else
        if (position == 1 && activity.autoStartFragment != null)
        {
            // Cancels the count-up animation, if the software list has started one, so it cannot
            // overwrite the level.
            if (activity.tabAnimator != null)
                activity.tabAnimator.cancel();
            activity.tvNum.setText((new StringBuilder()).append("").append(MyApplication.getInstance().getLevel()).toString());
            return;
        }
    }

    @Override
    public void onPageSelected(int position)
    {
    }

    AppManagerActivity$1(AppManagerActivity appmanageractivity)
    {
        activity = appmanageractivity;
    }
}
