package rate.drarivio;

import android.content.Context;

/**
 * Posted by ShareDialog.showDelayed to show the share prompt later.
 */
public class DelayedShareRunnable implements Runnable {
	/**
	 * The context is held until run, so a posted runnable keeps it alive until then.
	 */
	private final Context c;
	
	public DelayedShareRunnable(Context c)
	{
		this.c = c;
	}
	
	@Override
	public void run()
	{
		ShareDialog.showShareDialog(c, true, null, null, null);
	}
}
