package com.drarivio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static state of the house-ad gate; everything but the last code and the listener is kept in
 * SharedPreferences, which init opens.
 */
public class StatusStore {
	/**
	 * File name shared with ConfigStore; renaming it leaves every stored setting behind in the old
	 * file.
	 */
	static final String PREFS = "drarivio";
	private static SharedPreferences prefs = null;
	private static HViewListener listener = null;
	/**
	 * Zero until setCode runs. It lives only in memory, so a new process starts again at zero.
	 */
	private static int code = 0;

	public static void setListener(HViewListener l) {
		listener = l;
	}

	public static void init(Activity act) {
		prefs = act.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getCode() {
		return code;
	}

	/**
	 * Stores the code and hands it to the listener, which is then dropped so each start reports
	 * once.
	 */
	public static void setCode(int c) {
		code = c;
		// The field is cleared before the call. A listener that calls setCode again is not
		// re-entered, and a listener it registers stays for the next code.
		HViewListener l = listener;
		listener = null;
		if (l != null)
			l.onFinish(c);
	}

	public static int getLevel() {
		// Gives 0 before init. The other getters read prefs directly, so init must run before
		// them.
		return prefs == null ? 0 : prefs.getInt("level", 0);
	}

	public static String getUpdateState() {
		return prefs.getString("update", "no");
	}

	public static void setUpdateState(Activity act, String state) {
		// commit writes synchronously, so the value is on disk when this returns.
		act.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("update", state).commit();
	}

	/**
	 * "0" turns the automatic prompt off; so does an earlier prompt shown by the app itself.
	 */
	public static String getPromptSetting() {
		return ConfigStore.autoPrompt ? prefs.getString("prompt", "1") : "0";
	}

	public static String getPromptShown() {
		return prefs.getString("prompt_shown", "no");
	}

	public static void markPromptShown(Activity act) {
		act.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("prompt_shown", "yes").commit();
	}
}
