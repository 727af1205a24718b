/*
 * Binds softwareList of an AutoStartManageFragmet to the ListView with id software_list found
 * under source; the finder fails if that view is absent, and reset() sets the field back to null.
 */
package com.jalteno.safetyguard.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import tool.clean.powercliner.R;

public class AutoStartManageFragmet$$ViewInjector {
  public static void inject(Finder finder, final com.jalteno.safetyguard.fragment.AutoStartManageFragmet target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.software_list, "field 'softwareList'");
    target.softwareList = (ListView) view;
  }

  public static void reset(com.jalteno.safetyguard.fragment.AutoStartManageFragmet target) {
    target.softwareList = null;
  }
}
