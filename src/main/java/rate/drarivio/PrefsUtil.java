/*
 * Gives static access to one app-private SharedPreferences file for string and int values, plus
 * the current locale's language and country and a dp-to-pixel conversion. Every helper looks the
 * file up again by name, so they share state only through that file. Writes use apply, so later
 * reads in the same process see them at once while the disk write finishes in the background.
 */
package rate.drarivio;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Locale;

/**
 * Static helpers over one SharedPreferences file, plus locale and density lookups.
 */
public class PrefsUtil {
	private static final String PREFS_NAME = "rate_drarivio";
	
	private static SharedPreferences prefs(Context c)
	{
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public static String getString(Context c, String key, String def)
	{
		return prefs(c).getString(key, def);
	}
	
	public static void putString(Context c, String key, String value)
	{
		prefs(c).edit().putString(key, value).apply();
	}
	
	public static int getInt(Context c, String key, int def)
	{
		return prefs(c).getInt(key, def);
	}
	
	public static void putInt(Context c, String key, int value)
	{
		prefs(c).edit().putInt(key, value).apply();
	}
	
	private static Locale locale(Context c)
	{
		return c.getResources().getConfiguration().locale;
	}
	
	public static String getLanguage(Context c)
	{
		return locale(c).getLanguage();
	}
	
	public static String getCountry(Context c)
	{
		return locale(c).getCountry();
	}
	
	public static int dpToPx(Context c, float dp)
	{
		// Rounds to the nearest whole pixel: at density 1.5, 10 dp gives 15 px and 3 dp gives 4.5,
		// which rounds to 5.
		return Math.round(dp * c.getResources().getDisplayMetrics().density);
	}
}
