/*
 * Base pager adapter that holds fragments only through weak references, so the list does not keep
 * them from being collected; registerFragment() ignores null and any fragment already held.
 */
package com.jalteno.safetyguard.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class WeakFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<WeakReference<Fragment>> fragments = new ArrayList<WeakReference<Fragment>>();

	protected WeakFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	protected void registerFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		// Compares by identity; references whose fragment was collected stay in the list.
		for (WeakReference<Fragment> f : fragments) {
			if (f.get() == fragment) {
				return;
			}
		}
		fragments.add(new WeakReference<Fragment>(fragment));
	}
}
