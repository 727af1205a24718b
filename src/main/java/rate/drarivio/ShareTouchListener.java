/*
 * Handles touches on the share button of a prompt dialog. A press dims the button. The release
 * stores a share_click flag, dismisses the dialog, starts a share through ShareDialog and then
 * passes the dialog to the optional callback.
 */
package rate.drarivio;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Share button: on release records the click, dismisses, starts the share and runs the callback.
 */
public class ShareTouchListener implements View.OnTouchListener {
	private final Button button;
	private final Context c;
	private final String key;
	private final String text;
	private final Dialog d;
	private final SSButtonPressListener callback;
	
	public ShareTouchListener(Button button, Context c, String key, String text, Dialog d, SSButtonPressListener callback)
	{
		this.button = button;
		this.c = c;
		this.key = key;
		this.text = text;
		this.d = d;
		this.callback = callback;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			button.setPressed(true);
			button.setAlpha(0.7f);
		}else if(action == MotionEvent.ACTION_UP){
			button.setPressed(false);
			button.setAlpha(1.0f);
			PrefsUtil.putString(c, "share_click", "yes");
			d.dismiss();
			// The title comes from ShareDialog.textsByLocale under key, so key must be present
			// there; a missing key makes get return null and the title read throw.
			ShareDialog.startShare(c, ((DialogText) ShareDialog.textsByLocale.get(key)).title, text);
			if(callback != null){
				callback.onPress(d);
			}
		}
		return true;
	}
}
