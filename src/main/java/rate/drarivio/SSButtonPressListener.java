package rate.drarivio;

import android.app.Dialog;

/**
 * Callback run when a prompt button is pressed or a prompt is skipped; the dialog may be null.
 */
public interface SSButtonPressListener {
	/**
	 * The touch listeners call this only after dismissing the dialog.
	 */
	void onPress(Dialog dialog);
}
