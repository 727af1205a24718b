package com.jalteno.safetyguard.activity;

import android.animation.ValueAnimator;

import com.jalteno.safetyguard.fragment.SoftwareManageFragment;

/**
 * Animates tvNum counting from 0 up to the count reported by the software list.
 */
class AppManagerActivity$MyPagerAdapter$1
    implements SoftwareManageFragment.MyMessage
{

    final AppManagerActivity$MyPagerAdapter adapter;

    @Override
    public void showMessage(int count, String text)
    {
        // Replaces the previous animator without cancelling it, so an older one may keep running.
        adapter.activity.tabAnimator = ValueAnimator.ofInt(new int[] {
            0, count
        });
        adapter.activity.tabAnimator.addUpdateListener(new AppManagerActivity$MyPagerAdapter$1$1(this));
        // 50 ms per item, e.g. 40 items take 2000 ms; a count of 0 gives a zero-length run.
        adapter.activity.tabAnimator.setDuration(count * 50);
        adapter.activity.tabAnimator.setStartDelay(100L);
        adapter.activity.tabAnimator.start();
    }

    AppManagerActivity$MyPagerAdapter$1(AppManagerActivity$MyPagerAdapter mypageradapter)
    {
        adapter = mypageradapter;
    }
}
