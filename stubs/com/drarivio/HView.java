// Stand-in for the house-ad screen: no house ad exists here, so it reports code 10001 (nothing shown) and closes.
package com.drarivio;

import android.app.Activity;
import android.os.Bundle;

public class HView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusStore.setCode(10001);
		finish();
	}
}
