// Stand-in for the house-ad view manager: it holds no views here, so release has nothing to free.
package com.drarivio;

public class ViewManager {
	private static ViewManager instance = null;

	private ViewManager() {
	}

	public static synchronized ViewManager getInstance() {
		if (instance == null)
			instance = new ViewManager();
		return instance;
	}

	public void release() {
	}
}
