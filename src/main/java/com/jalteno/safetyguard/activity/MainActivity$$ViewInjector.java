/*
 * Copies MainActivity's sixteen bound views into its fields and later clears them, working through
 * ButterKnife's Finder. inject looks up each id under source with findRequiredView, casts the view
 * to the field's widget type and assigns it. reset sets the same sixteen fields back to null.
 * inject therefore has to run before any code reads those fields, and reset only once no code will
 * touch them again.
 */
package com.jalteno.safetyguard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import tool.clean.powercliner.R;

/**
 * Holds only static methods; MainActivity's fields have no access modifier, so these methods, in
 * the same package, can assign them directly.
 */
public class MainActivity$$ViewInjector {
  /**
   * source is where views are searched; MainActivity passes itself through
   * ButterKnife.inject(this). The quoted text names the field in the error for a missing id. A
   * view of the wrong widget type throws ClassCastException part-way, leaving earlier fields set
   * and later ones unset.
   */
  public static void inject(Finder finder, final com.jalteno.safetyguard.activity.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_accelerate, "field 'phoneAccelerate'");
    target.phoneAccelerate = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ccleaner, "field 'ccleaner'");
    target.ccleaner = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.appmanager, "field 'appmanager'");
    target.appmanager = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.img_settings, "field 'imgSettings'");
    target.imgSettings = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_accelerate, "field 'btnAccelerate'");
    target.btnAccelerate = (Button) view;
    view = finder.findRequiredView(source, R.id.img_round1, "field 'imgRound1'");
    target.imgRound1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.circle3, "field 'circle3'");
    target.circle3 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.circle2, "field 'circle2'");
    target.circle2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.circle1, "field 'circle1'");
    target.circle1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.circle, "field 'circle'");
    target.circle = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt, "field 'txt'");
    target.txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_star, "field 'imgStar'");
    target.imgStar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_parcent, "field 'tvParcent'");
    target.tvParcent = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_round, "field 'imgRound'");
    target.imgRound = (ImageView) view;
  }

  /**
   * Reached from MainActivity.onDestroy through ButterKnife.reset; afterwards every bound field is
   * null, so any code that still uses them must run before this.
   */
  public static void reset(com.jalteno.safetyguard.activity.MainActivity target) {
    target.phoneAccelerate = null;
    target.ccleaner = null;
    target.appmanager = null;
    target.imgSettings = null;
    target.btnAccelerate = null;
    target.imgRound1 = null;
    target.circle3 = null;
    target.circle2 = null;
    target.circle1 = null;
    target.root = null;
    target.tvNum = null;
    target.circle = null;
    target.txt = null;
    target.imgStar = null;
    target.tvParcent = null;
    target.imgRound = null;
  }
}
