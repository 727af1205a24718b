// Stand-in for the Umeng analytics agent: no analytics here, so session calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent
{

    /**
     * Does nothing, unlike Umeng, which records the session.
     */
    public static void onResume(Context context)
    {
    }

    public static void onPause(Context context)
    {
    }
}
