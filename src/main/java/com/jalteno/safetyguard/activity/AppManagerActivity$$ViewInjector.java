/*
 * Binds the four views of AppManagerActivity by resource id for ButterKnife. inject casts each
 * found view and fails if one is missing, while reset sets the same four fields to null, so the
 * two methods must list the same fields.
 */
package com.jalteno.safetyguard.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalteno.safetyguard.view.SlidingTab;

import tool.clean.powercliner.R;

public class AppManagerActivity$$ViewInjector
{

    public AppManagerActivity$$ViewInjector()
    {
    }

    public static void inject(ButterKnife.Finder finder, final AppManagerActivity target, Object obj)
    {
        target.back = (ImageView)finder.findRequiredView(obj, R.id.back, "field 'back'");
        target.tabs = (SlidingTab)finder.findRequiredView(obj, R.id.tabs, "field 'tabs'");
        target.pager = (ViewPager)finder.findRequiredView(obj, R.id.pagerFragmentTask, "field 'pager'");
        target.tvNum = (TextView)finder.findRequiredView(obj, R.id.tv_num, "field 'tvNum'");
    }

    public static void reset(AppManagerActivity target)
    {
        target.back = null;
        target.tabs = null;
        target.pager = null;
        target.tvNum = null;
    }
}
