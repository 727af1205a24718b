package com.jalteno.safetyguard.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jalteno.safetyguard.fragment.AutoStartManageFragmet;
import com.jalteno.safetyguard.fragment.SoftwareManageFragment;
import com.jalteno.safetyguard.fragment.WeakFragmentPagerAdapter;

/**
 * Two fixed tabs; the titles array decides the page count.
 */
public class AppManagerActivity$MyPagerAdapter extends WeakFragmentPagerAdapter
{

    final AppManagerActivity activity;
    private final String titles[] = {
        "UNINSTALL", "ADMINISTRATION"
    };

    /**
     * Any position other than 0 yields the auto-start page.
     */
    @Override
    public Fragment getItem(final int position)
    {
        if (position == 0)
        {
            // Stores the new fragment on the activity so scroll and message callbacks can reach
            // it.
            activity.softwareFragment = new SoftwareManageFragment();
            activity.softwareFragment.setMessageCallback(new AppManagerActivity$MyPagerAdapter$1(this));
            registerFragment(activity.softwareFragment);
            return activity.softwareFragment;
        } else
        {
            activity.autoStartFragment = new AutoStartManageFragmet();
            registerFragment(activity.autoStartFragment);
            return activity.autoStartFragment;
        }
    }

    @Override
    public int getCount()
    {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Positions outside 0..1 would overflow the titles array.
        return titles[position];
    }

    public AppManagerActivity$MyPagerAdapter(AppManagerActivity app_manager, FragmentManager fm)
    {
        super(fm);
        activity = app_manager;
    }
}
