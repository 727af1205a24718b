/*
 * Shows one native view handed in from outside as its only child. setNativieView stores the view,
 * and it, requestRefresh and updateView all post message 1, so the handler swaps the children on
 * the looper of the thread that built this view.
 */
package com.drarivio;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

public class BellsGridView extends FrameLayout {
	/**
	 * Static slot that DrariVio.release sets back to null.
	 */
	public static BellsGridView instance = null;
	private View nativeView;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1: the stored native view becomes the one child shown.
			removeAllViews();
			if (nativeView != null)
				addView(nativeView);
		}
	};
	public void requestRefresh(){
		handler.sendEmptyMessage(1);
	}
	public void updateView() {
		handler.sendEmptyMessage(1);
	}

	public void setNativieView(View v) {
		this.nativeView = v;
		this.updateView();
	}
	protected BellsGridView(){	
		super(null);
	}
}
