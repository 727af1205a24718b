package rate.drarivio;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Close icon of the rate prompt: dismisses and runs the callback, without recording a click.
 */
public class CloseClickListener implements View.OnClickListener {
	private final Dialog d;
	private final SSButtonPressListener callback;
	
	public CloseClickListener(Dialog d, SSButtonPressListener callback, Context c)
	{
		this.d = d;
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v)
	{
		// Dismissed before the callback runs, so the callback receives an already closed dialog.
		d.dismiss();
		if(callback != null){
			callback.onPress(d);
		}
	}
}
