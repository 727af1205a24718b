package rate.drarivio;

import java.util.HashMap;

/**
 * Share prompt texts keyed by lowercase language or language plus country; English only.
 */
public class ShareLocaleMap extends HashMap<String, DialogText> {
	public ShareLocaleMap()
	{
		// The only entry; its title is what ShareTouchListener passes to startShare.
		put("en", new DialogText("Share",
				"Enjoying this app? Share it with your friends!",
				"Share now"));
	}
}
