/*
 * Binds SettingActivity's four view fields to their layout views for ButterKnife.inject and nulls
 * them for ButterKnife.reset. A missing id fails the lookup, and a view of another type fails the
 * cast.
 */
package com.jalteno.safetyguard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

public class SettingActivity$$ViewInjector {
  public static void inject(Finder finder, final com.jalteno.safetyguard.activity.SettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.btn_finish, "field 'btnFinish'");
    target.btnFinish = (Button) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.img_window, "field 'imgWindow'");
    target.imgWindow = (ImageView) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.img_lock, "field 'imgLock'");
    target.imgLock = (ImageView) view;
  }

  /**
   * Called from the activity's onDestroy; afterwards all four fields are null.
   */
  public static void reset(com.jalteno.safetyguard.activity.SettingActivity target) {
    target.back = null;
    target.btnFinish = null;
    target.imgWindow = null;
    target.imgLock = null;
  }
}
