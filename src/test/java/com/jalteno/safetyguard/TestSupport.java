package com.jalteno.safetyguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.drarivio.HView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** What the tests do in the host's place. */
final class TestSupport {
    private TestSupport() {
    }

    /** The system's memory reading, in MB. */
    static void setMemory(long totalMb, long availMb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns MB into bytes: 4000 MB is 4,194,304,000 bytes, which needs the
        // long.
        memory.totalMem = totalMb << 20;
        memory.availMem = availMb << 20;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Opens the house-ad screen when the ad gate has started it, as the host would. */
    static void runHouseAd() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Peeks first, so a started activity that is not HView stays queued for the test to check.
        Intent next = app.peekNextStartedActivity();
        if (next != null && HView.class.getName().equals(next.getComponent().getClassName())) {
            app.getNextStartedActivity();
            // Only onCreate runs, which in HView records its code and finishes.
            Robolectric.buildActivity(HView.class, next).create();
        }
    }
}
