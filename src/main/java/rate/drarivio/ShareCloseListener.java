package rate.drarivio;

import android.app.Dialog;
import android.content.Context;

/**
 * Close icon of the share prompt: dismisses and runs the callback, as the rate prompt's does.
 */
public class ShareCloseListener extends CloseClickListener {
	public ShareCloseListener(Dialog d, SSButtonPressListener callback, Context c)
	{
		// All behaviour comes from CloseClickListener; only the constructor is added.
		super(d, callback, c);
	}
}
