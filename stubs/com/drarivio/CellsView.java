// Stand-in for the house-ad cells view: no house ads here, so it is an empty square that shows nothing.
package com.drarivio;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CellsView extends FrameLayout {

	public CellsView(Context context) {
		super(context);
	}

	/**
	 * Makes the view px by px; it stays empty.
	 */
	public void setSize(int px) {
		setMinimumWidth(px);
		setMinimumHeight(px);
		setLayoutParams(new ViewGroup.LayoutParams(px, px));
	}

	public void hide() {
		setVisibility(GONE);
	}
}
