/*
 * Robolectric test of the cache cleaner screen. Three installed apps are added through the shadow
 * package manager, with caches of 3 MiB, 512 KiB and none. The screen must list only the two with
 * a cache, show their total, empty the list on clean, and start the main screen from both its back
 * button and the system back key.
 */
package com.jalteno.safetyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalteno.safetyguard.activity.CCleanerActivity;
import com.jalteno.safetyguard.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tool.clean.powercliner.R;

/** Issue 5: the cache cleaner lists the installed apps that hold a cache and frees them. */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every app is a user app marked installed; only its cache size varies.
     */
    private void install(String pkg, String label, long cacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cacheSize;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCachedAppsWithTheirTotalFreesThemAndBackGoesHome() {
        // 3L << 20 is 3 MiB and 512L << 10 is 512 KiB, shown as 3.0 MB and 512 KB; together they
        // make the 3.5 MB total checked below.
        install("com.example.big", "Big", 3L << 20);
        install("com.example.small", "Small", 512L << 10);
        // An app with a zero cache must not get a row.
        install("com.example.clean", "Clean", 0);
        CCleanerActivity screen = Robolectric.buildActivity(CCleanerActivity.class).setup().get();
        // Idling runs the work the activity posted during setup before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        ListView list = screen.findViewById(R.id.list_cache);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter, so rows that would be off screen are
            // counted too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.app_name) + " " + text(row, R.id.app_size));
        }
        // Sorting makes the check independent of the order the list uses.
        Collections.sort(rows);
        assertEquals(Arrays.asList("Big 3.0 MB", "Small 512 KB"), rows);
        assertEquals("Cache found: 3.5 MB", text(root, R.id.tv_cache));

        // Cleaning empties the list, and the header switches from found to freed with the same
        // total.
        screen.findViewById(R.id.btn_clean).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("Cache freed: 3.5 MB", text(root, R.id.tv_cache));

        screen.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The system back key also starts MainActivity and finishes the screen.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
