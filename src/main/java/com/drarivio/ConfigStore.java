package com.drarivio;

import android.app.Activity;
import android.content.Context;

/**
 * Remote settings as last stored in the SDK's preferences.
 */
public class ConfigStore {
	/**
	 * Cleared once the app shows the prompt itself, so the automatic start no longer opens it.
	 */
	public static boolean autoPrompt = true;

	/**
	 * The stored value of the key, or def when none is stored.
	 */
	public static String getText(Activity act, String key, String def) {
		// Reads the same preferences file as StatusStore, so this works even before
		// StatusStore.init has run.
		return act.getSharedPreferences(StatusStore.PREFS, Context.MODE_PRIVATE).getString(key, def);
	}
}
