/*
 * Compares the given class's name with each running service's component class and stops at the
 * first match. Integer.MAX_VALUE asks for the whole list.
 */
package com.jalteno.safetyguard.uitls;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Checks the system's list of running services.
 */
public class ServiceUtil {

    public static boolean isServiceRunning(Context context, Class serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            // The match is by class name alone, not by package.
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
