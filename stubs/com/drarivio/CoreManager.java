// Stand-in for the house-ad network client: no ad server is reachable here, so every data request fails at once.
package com.drarivio;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class CoreManager {
	private static final String TAG = "CoreManager";
	private static CoreManager instance = null;

	private CoreManager() {
	}

	public static synchronized CoreManager getInstance() {
		if (instance == null)
			instance = new CoreManager();
		return instance;
	}

	/**
	 * Records the "failed" update state, so a later DrariVio.start asks again.
	 */
	public void requestData(Activity act) {
		StatusStore.setUpdateState(act, "failed");
		Log.d(TAG, "requestData: no ad server here, request failed");
	}

	/**
	 * Opens HView, which reports its code to the listener given here (if any) through StatusStore.
	 */
	public void showPrompt(Activity act, String text, HViewListener listener) {
		if (listener != null)
			StatusStore.setListener(listener);
		act.startActivity(new Intent(act, HView.class));
	}
}
