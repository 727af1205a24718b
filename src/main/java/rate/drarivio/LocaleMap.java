package rate.drarivio;

import java.util.HashMap;

/**
 * Rate prompt texts keyed by lowercase language or language plus country; English only.
 */
public class LocaleMap extends HashMap<String, DialogText> {
	/**
	 * The only entry, so a lookup for any other key returns null.
	 */
	public LocaleMap()
	{
		put("en", new DialogText("Rate us",
				"If you enjoy this app, please take a moment to rate it. Thanks for your support!",
				"Rate now"));
	}
}
