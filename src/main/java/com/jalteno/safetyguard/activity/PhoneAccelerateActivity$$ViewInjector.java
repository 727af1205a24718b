/*
 * Binds the eleven view fields of PhoneAccelerateActivity to views in its layout, and clears them
 * again. ButterKnife.inject(this) in the activity reaches inject through this class's name, and
 * ButterKnife.reset(this) in onDestroy reaches reset. The fields are therefore non-null only
 * between those two calls.
 */
package com.jalteno.safetyguard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.jalteno.safetyguard.view.WaveView;

public class PhoneAccelerateActivity$$ViewInjector {
  /**
   * Each lookup goes through finder.findRequiredView on source, which fails when the id is absent
   * from the layout; the text argument names the field in that failure. The cast that follows
   * requires the layout view to be of the field's type, or a ClassCastException is thrown.
   */
  public static void inject(Finder finder, final com.jalteno.safetyguard.activity.PhoneAccelerateActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.btn_accelerates, "field 'btnAccelerates'");
    target.btnAccelerates = (Button) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.list_app, "field 'listApp'");
    target.listApp = (ListView) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.wave_view, "field 'waveView'");
    target.waveView = (WaveView) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.tv_memory, "field 'tvMemory'");
    target.tvMemory = (TextView) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.app_num, "field 'appNum'");
    target.appNum = (TextView) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.scan_root2, "field 'scanRoot2'");
    target.scanRoot2 = (RelativeLayout) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.scan_root3, "field 'scanRoot3'");
    target.scanRoot3 = (RelativeLayout) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.software_layout, "field 'softwareLayout'");
    target.softwareLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.tv_clean, "field 'tvClean'");
    target.tvClean = (TextView) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.img_round, "field 'imgRound'");
    target.imgRound = (ImageView) view;
  }

  /**
   * Nulls every field that inject set. Callbacks that still fire after destruction, such as the
   * animator listeners that test tvMemory and appNum, then find those views gone.
   */
  public static void reset(com.jalteno.safetyguard.activity.PhoneAccelerateActivity target) {
    target.btnAccelerates = null;
    target.listApp = null;
    target.waveView = null;
    target.tvMemory = null;
    target.appNum = null;
    target.scanRoot2 = null;
    target.scanRoot3 = null;
    target.softwareLayout = null;
    target.tvClean = null;
    target.back = null;
    target.imgRound = null;
  }
}
