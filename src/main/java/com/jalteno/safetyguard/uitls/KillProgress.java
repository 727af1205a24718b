package com.jalteno.safetyguard.uitls;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Frees memory by killing other apps' background processes.
 */
public class KillProgress {

    /**
     * Every running process but this app's own is asked to end; the system kills only those in
     * the background.
     */
    public static void killProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; in that case nothing is killed.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The package is the process name up to the first colon, so "com.app:push" gives
            // "com.app".
            String packageName = process.processName.split(":")[0];
            // This app's own package is skipped, so it does not end its own background processes.
            if (!packageName.equals(context.getPackageName())) {
                activityManager.killBackgroundProcesses(packageName);
            }
        }
    }

    /**
     * Used share of memory as a whole percent, e.g. 3000 of 4000 bytes used gives 75.
     */
    public static int getMemoryPercent(Context context) {
        long availMemory = AppUtil.getAvailableMemory(context);
        long totalMemory = AppUtil.getTotalMemory(context);
        // Double division keeps the fraction until the final cast; long division would give 0 for
        // any partial use. If the total is 0, the result is NaN, which casts to 0.
        return (int) ((double) (totalMemory - availMemory) / totalMemory * 100);
    }
}
