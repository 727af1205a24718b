/*
 * Fills the view fields of SuppendDialogActivity from a layout and clears them again. inject looks
 * up each of twelve views by resource id through ButterKnife's Finder and casts it to its field's
 * type, and reset sets those same twelve fields back to null.
 */
package com.jalteno.safetyguard.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tool.clean.powercliner.R;

public class SuppendDialogActivity$$ViewInjector
{
  /**
   * findRequiredView fails rather than returning null when an id is missing, and its text argument
   * names the field for that error. A view of a different type fails at the cast, so each id and
   * cast must match the layout.
   */
  public static void inject(ButterKnife.Finder finder, SuppendDialogActivity activity, Object source)
  {
    activity.imgHome = ((ImageView)finder.findRequiredView(source, R.id.img_home, "field 'imgHome'"));
    activity.imgSetting = ((ImageView)finder.findRequiredView(source, R.id.img_setting, "field 'imgSetting'"));
    activity.layout1 = ((LinearLayout)finder.findRequiredView(source, R.id.layout1, "field 'layout1'"));
    activity.layout2 = ((LinearLayout)finder.findRequiredView(source, R.id.layout2, "field 'layout2'"));
    activity.phoneAccelerate = ((LinearLayout)finder.findRequiredView(source, R.id.phone_accelerate, "field 'phoneAccelerate'"));
    activity.ccleaner = ((LinearLayout)finder.findRequiredView(source, R.id.ccleaner, "field 'ccleaner'"));
    activity.appmanager = ((LinearLayout)finder.findRequiredView(source, R.id.appmanager, "field 'appmanager'"));
    activity.image = ((ImageView)finder.findRequiredView(source, R.id.image, "field 'image'"));
    activity.mTxtMemory = ((TextView)finder.findRequiredView(source, R.id.mTxtMemory, "field 'mTxtMemory'"));
    activity.mProcessCount = ((TextView)finder.findRequiredView(source, R.id.mProcessCount, "field 'mProcessCount'"));
    activity.root = ((RelativeLayout)finder.findRequiredView(source, R.id.root, "field 'root'"));
    activity.tvMemory = ((TextView)finder.findRequiredView(source, R.id.tv_memory, "field 'tvMemory'"));
  }

  /**
   * Once this has run, the activity must not touch these fields until inject runs again, since
   * each one is now null.
   */
  public static void reset(SuppendDialogActivity activity)
  {
    activity.imgHome = null;
    activity.imgSetting = null;
    activity.layout1 = null;
    activity.layout2 = null;
    activity.phoneAccelerate = null;
    activity.ccleaner = null;
    activity.appmanager = null;
    activity.image = null;
    activity.mTxtMemory = null;
    activity.mProcessCount = null;
    activity.root = null;
    activity.tvMemory = null;
  }
}
