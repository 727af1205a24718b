/*
 * Robolectric tests of the phone accelerate screen, with the running processes, installed packages
 * and memory reading set by hand. A shadow of ActivityManager answers per-process memory queries
 * with pid N as N MB and records the thread it runs on, so the tests can check that the scan is
 * done off the main thread. open() adds this app's own process, binds CoreService through the
 * shadow application and polls until the accelerate button shows. The tests cover ending only the
 * rows left checked, going straight to the done panel when no other app runs, and tearing the
 * screen down while a clean is still draining.
 */
package com.jalteno.safetyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalteno.safetyguard.activity.AdManager;
import com.jalteno.safetyguard.activity.AppManagerActivity;
import com.jalteno.safetyguard.activity.MainActivity;
import com.jalteno.safetyguard.activity.PhoneAccelerateActivity;
import com.jalteno.safetyguard.service.CoreService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import tool.clean.powercliner.R;

/** Issue 4: the phone accelerate screen scans the running apps through CoreService and ends the chosen ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneAccelerateTest.Pss.class)
public class PhoneAccelerateTest {

    /** Answers getProcessMemoryInfo as the host would: process pid N holds N MB. */
    @Implements(ActivityManager.class)
    public static class Pss extends ShadowActivityManager {
        /**
         * volatile because the scan writes it on its own thread while the test reads it on the
         * main thread.
         */
        static volatile Thread thread;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            thread = Thread.currentThread();
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // dalvikPss is in KB, so pid 25 gives 25 × 1024 KB, shown as "25.0 MB". Only the first
            // pid is read, so each query is expected to carry a single pid.
            info.dalvikPss = pids[0] * 1024;
            return new Debug.MemoryInfo[]{info};
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();
    private ActivityController<PhoneAccelerateActivity> controller;

    private void run(String process, String label, int flags, int pid) {
        // The package is the process name up to any ':' suffix, so "com.example.alpha:push"
        // belongs to com.example.alpha.
        String pkg = process.split(":")[0];
        // A null label installs nothing, as for this app's own process, whose package is already
        // installed.
        if (label != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = label;
            info.applicationInfo.flags = flags;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Processes only build up here; open() hands the whole list to the activity manager in one
        // call, so every run call must come before open().
        processes.add(new RunningAppProcessInfo(process, pid, new String[]{pkg}));
    }

    /** Opens the screen with CoreService bound and waits for its scan to report back. */
    private PhoneAccelerateActivity open() throws InterruptedException {
        run(app.getPackageName(), null, 0, 30); // this app's own process
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        // Binding CoreService is answered with the binder of a real CoreService instance created
        // here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.buildService(CoreService.class).create().get().onBind(null));
        controller = Robolectric.buildActivity(PhoneAccelerateActivity.class).setup();
        PhoneAccelerateActivity screen = controller.get();
        // The scan finishes off the main thread, so the loop sleeps real time and drains the main
        // looper until the button shows. It gives up after 500 tries, about five seconds.
        for (int i = 0; i < 500 && screen.findViewById(R.id.btn_accelerates).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lets whatever the scan result scheduled on the main looper finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AdManager.loadAd(screen, "key");
        return screen;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void press(View view) {
        view.performClick();
        // Runs the house-ad screen if the click started it, then gives the clean three seconds.
        TestSupport.runHouseAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void listsOtherAppsAndEndsOnlyTheChosenOnes() throws Exception {
        // 3000 of 4000 MB used reads as "75%".
        TestSupport.setMemory(4000, 1000);
        run("com.example.beta", "Beta", 0, 25);
        // A system-flagged app is expected to be left off the list, as is this app's own process,
        // which leaves two rows.
        run("com.android.systemui", "System UI", ApplicationInfo.FLAG_SYSTEM, 60);
        run("com.example.alpha:push", "Alpha", 0, 40);
        PhoneAccelerateActivity screen = open();
        View root = screen.getWindow().getDecorView();

        // The scan set Pss.thread, and it must not be the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), Pss.thread);
        ListView list = screen.findViewById(R.id.list_app);
        Adapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // Rows are expected in the order the processes were added, so Beta comes first.
        View beta = rows.getView(0, null, list);
        assertEquals("Beta", text(beta, R.id.name));
        assertEquals("25.0 MB", text(beta, R.id.memory));
        assertEquals("Alpha", text(rows.getView(1, null, list), R.id.name));
        assertEquals("2", text(root, R.id.app_num));
        assertEquals("75%", text(root, R.id.tv_memory));

        // Rows start checked. Clicking Beta's radio unchecks it, and passing the same view back
        // into getView must keep it unchecked.
        beta.findViewById(R.id.choice_radio).performClick();
        assertFalse(((CompoundButton) rows.getView(0, beta, list).findViewById(R.id.choice_radio)).isChecked());
        // After the clean the reading becomes 2000 MB free, which is "50%".
        TestSupport.setMemory(4000, 2000);
        View button = screen.findViewById(R.id.btn_accelerates);
        press(button);

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.alpha", shadowOf(am).getBackgroundPackage());
        assertEquals(0, rows.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_root3).getVisibility());
        // Only Alpha was ended, so the freed amount is its pid, 40, read as 40.0 MB.
        assertTrue(text(root, R.id.tv_clean), text(root, R.id.tv_clean).endsWith("free 40.0 MB"));
        assertEquals("50%", text(root, R.id.tv_memory));
        assertEquals("Done", text(root, R.id.btn_accelerates));

        // A press on the button, now labelled Done, finishes the screen.
        press(button);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withNoOtherAppGoesStraightToTheDonePanelWhoseLinksLeave() throws Exception {
        TestSupport.setMemory(4000, 1000);
        PhoneAccelerateActivity screen = open();

        // Only this app's own process runs, so there is nothing to list: the scan panel stays gone
        // and the done panel shows at once.
        assertEquals(View.GONE, screen.findViewById(R.id.scan_root2).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scan_root3).getVisibility());

        screen.findViewById(R.id.software_layout).performClick();
        assertEquals(AppManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Back, like the back link, starts the home screen and also finishes this one.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingWhileTheRowsDrainStopsTheCleanQuietly() throws Exception {
        TestSupport.setMemory(4000, 1000);
        run("com.example.beta", "Beta", 0, 25);
        run("com.example.alpha", "Alpha", 0, 40);
        // Starts a clean of two rows; the idle after the teardown must finish without an
        // exception.
        open().findViewById(R.id.btn_accelerates).performClick();
        TestSupport.runHouseAd();
        controller.pause().stop().destroy(); // the rows and the counter are still to go
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
