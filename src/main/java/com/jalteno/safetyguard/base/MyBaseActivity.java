/*
 * Base for portrait-only activities without a title bar. Subclasses build their views in
 * initViews, which is called at the end of onCreate.
 */
package com.jalteno.safetyguard.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public abstract class MyBaseActivity extends FragmentActivity {
    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initViews, because a window feature can only be requested before content is
        // added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
    }
}
