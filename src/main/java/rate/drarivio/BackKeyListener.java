package rate.drarivio;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back key on the rate prompt: dismisses it on release and consumes both press and release.
 */
public class BackKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if(keyCode != KeyEvent.KEYCODE_BACK){
			// Other keys fall through to the dialog's default handling.
			return false;
		}
		if(event.getAction() == KeyEvent.ACTION_UP){
			dialog.dismiss();
		}
		// The down event is consumed too, so the dialog's own back handling does not also act on
		// it.
		return true;
	}
}
