/*
 * ButterKnife's Finder looks up each of four views by id in the source and casts it into
 * CCleanerActivity's matching field, while reset nulls the same four fields so the activity drops
 * its view references. inject must run after the layout is set, because findRequiredView fails
 * when the id is absent.
 */
package com.jalteno.safetyguard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

/**
 * Binds CCleanerActivity's injected fields to the views in activity_ccleaner by id.
 */
public class CCleanerActivity$$ViewInjector {
  public static void inject(Finder finder, final com.jalteno.safetyguard.activity.CCleanerActivity target, Object source) {
    View view;
    // The description string names the field in the error raised when the id is not found.
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.back, "field 'back'");
    target.back = (ImageView) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.list_cache, "field 'listCache'");
    target.listCache = (ListView) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.tv_cache, "field 'tvCache'");
    target.tvCache = (TextView) view;
    view = finder.findRequiredView(source, tool.clean.powercliner.R.id.btn_clean, "field 'btnClean'");
    target.btnClean = (Button) view;
  }

  public static void reset(com.jalteno.safetyguard.activity.CCleanerActivity target) {
    target.back = null;
    target.listCache = null;
    target.tvCache = null;
    target.btnClean = null;
  }
}
