/*
 * Static entry points. start installs the listener and initializes StatusStore. Based on the
 * stored update state, it then either opens the HView activity once or sets code 10001 and asks
 * CoreManager for data. release shuts down the ViewManager and clears two static instances.
 */
package com.drarivio;

import android.app.Activity;
import android.content.Intent;

public class DrariVio {

	public static void release(Activity act) {
		CoreManager.getInstance();
		ViewManager.getInstance().release();
		
		ServiceHolder.instance = null;
		BellsGridView.instance = null;
	}

	public static void hideView(Activity act, CellsView cv) {
		if (cv != null)
			cv.hide();
	}

	public static void showPrompt(Activity act, String l) {
		ConfigStore.autoPrompt = false;
		CoreManager.getInstance().showPrompt(act, l, null);
	}

	public static void start(Activity act, boolean autoup, final HViewListener l) {
		final CoreManager m = CoreManager.getInstance();
		final int d = 10001;
		StatusStore.setListener(l);
		StatusStore.init(act);
		// Only an autoup call that finds the state "no" flips it to "yes". Any other call sets the
		// code and retries requestData only when the state is "failed".
		if (autoup && StatusStore.getUpdateState().equals("no")) {
			StatusStore.setUpdateState(act, "yes");
			// The prompt activity opens only if the prompt setting is not "0" and it has not been
			// shown yet. markPromptShown then keeps it to a single showing.
			if (!StatusStore.getPromptSetting().equals("0")
					&& StatusStore.getPromptShown().equalsIgnoreCase("no")) {
				Intent it = new Intent();
				it.setClass(act, HView.class);
				act.startActivity(it);
				StatusStore.markPromptShown(act);
			} else {
				StatusStore.setCode(d);
				m.requestData(act);
			}
		} else {
			StatusStore.setCode(d);
			if (StatusStore.getUpdateState().equals("failed"))
				m.requestData(act);
		}
	}
}
