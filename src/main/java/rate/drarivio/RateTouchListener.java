/*
 * Handles touches on the rate button of a prompt dialog. A press dims the button. The release
 * stores a rate_click flag through PrefsUtil, opens this app's store page by market URI, dismisses
 * the dialog and then passes it to the optional callback.
 */
package rate.drarivio;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Rate button: on release records the click, opens the store page, dismisses and runs the callback.
 */
public class RateTouchListener implements View.OnTouchListener {
	private final Button button;
	private final Context c;
	private final Dialog d;
	private final SSButtonPressListener callback;
	
	public RateTouchListener(Button button, Context c, Dialog d, SSButtonPressListener callback)
	{
		this.button = button;
		this.c = c;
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
			PrefsUtil.putString(c, "rate_click", "yes");
			// The URI names this app's own package; FLAG_ACTIVITY_NEW_TASK lets the start work
			// when the context is not an activity.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try{
				c.startActivity(intent);
			}catch(ActivityNotFoundException e){
				// No store app installed; the click is still recorded.
			}
			d.dismiss();
			if(callback != null){
				callback.onPress(d);
			}
		}
		// Returning true for every event claims the gesture, so this view keeps receiving the
		// events up to ACTION_UP.
		return true;
	}
}
