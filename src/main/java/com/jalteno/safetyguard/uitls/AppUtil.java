/*
 * Each getter reads a fresh ActivityManager.MemoryInfo, so two calls may see different moments.
 * availMem and totalMem are in bytes.
 */
package com.jalteno.safetyguard.uitls;

import android.app.ActivityManager;
import android.content.Context;

/**
 * System memory figures in bytes.
 */
public class AppUtil {

    public static long getAvailableMemory(Context context) {
        return readMemoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return readMemoryInfo(context).totalMem;
    }

    private static ActivityManager.MemoryInfo readMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place instead of returning one.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
