/*
 * Robolectric tests of the settings screen, the floating ball that RocketService adds as a window,
 * the rocket screen and the floating dialog screen. Windows are read from the shadow window
 * manager in the order they were added, so the ball is the first and the launch pad the second.
 * Memory figures come from TestSupport.setMemory, and the app on top is faked through the shadow
 * activity manager's task list. waitFor sleeps and idles the main looper for work done on other
 * threads, and expectExit catches System.exit through a temporary security manager.
 */
package com.jalteno.safetyguard;

import static android.view.MotionEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.*;
import android.content.pm.*;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.jalteno.safetyguard.activity.*;
import com.jalteno.safetyguard.service.RocketService;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import tool.clean.powercliner.R;

/** Issue 7: settings, the floating ball service, the rocket and the floating dialog. */
@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Shadow of the app's window manager, whose getViews lists the windows added so far.
     */
    private final ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

    private List<View> windows() {
        return windowManager.getViews();
    }

    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String name(Intent intent) {
        // Drops everything up to the last dot, so a class name ending in .RocketService gives
        // RocketService.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private String startedActivity() {
        return name(shadowOf(app).getNextStartedActivity());
    }

    private String startedService() {
        return name(shadowOf(app).getNextStartedService());
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 300 rounds of a 10 ms sleep, about 3 s, each followed by running what the main
        // looper has queued.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks a view that must exit the app; System.exit is stopped before it ends the JVM. */
    private static void expectExit(View view) {
        // The old manager goes back in the finally block, so later tests get the normal exit
        // behaviour.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission check is allowed, so the click runs as usual and only exit is
            // refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status goes into the message so the caller can check for an exit code of 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            view.performClick();
            // Reaching here means the click returned without calling exit, which fails the test.
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void settingsSwitchAndSaveTheBallAndLockAndFinishExitsBothWays() {
        Activity settings = open(SettingActivity.class); // both on by default
        // Turning the ball off stops RocketService and saves false under flag in the setting
        // preferences.
        settings.findViewById(R.id.img_window).performClick();
        assertEquals("RocketService", name(shadowOf(app).getNextStoppedService()));
        assertEquals(false, app.getSharedPreferences("setting", 0).getBoolean("flag", true)); // MainActivity reads it
        settings.findViewById(R.id.img_window).performClick();
        assertEquals("RocketService", startedService());
        // The lock switch is turned off here; both switches must survive reopening the screen.
        settings.findViewById(R.id.img_lock).performClick();

        // A fresh screen reads the saved switches back.
        settings = open(SettingActivity.class);
        ImageView window = settings.findViewById(R.id.img_window);
        ImageView lock = settings.findViewById(R.id.img_lock);
        assertEquals(R.mipmap.open, shadowOf(window.getDrawable()).getCreatedFromResId()); // as saved
        assertEquals(R.mipmap.close, shadowOf(lock.getDrawable()).getCreatedFromResId());
        expectExit(settings.findViewById(R.id.btn_finish)); // the rate prompt is not due: straight out
        assertTrue(settings.isFinishing());
        settings.findViewById(R.id.btn_finish).performClick(); // due now: the prompt shows
        // The first child of the prompt's content holds its views, and child 1 is the close icon
        // clicked next.
        ViewGroup prompt = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        expectExit(prompt.getChildAt(1)); // its close icon
        // Back from settings starts MainActivity.
        settings.onBackPressed();
        assertEquals("MainActivity", startedActivity());
    }

    /**
     * Sets a single running task whose top activity belongs either to the launcher registered in
     * startBall or to another app.
     */
    private void homeOnTop(boolean home) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(home ? "com.launcher" : "com.other", "Main");
        shadowOf(am).setTasks(Arrays.asList(task));
    }

    private ServiceController<RocketService> startBall() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.launcher";
        // Registers com.launcher as the home app, so a top activity from that package counts as
        // home being on top.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        homeOnTop(true);
        // A first start with start id 1; a later test sends id 2 for the next ball.
        return Robolectric.buildService(RocketService.class).create().startCommand(0, 1);
    }

    private WindowManager.LayoutParams ball() {
        // Null once the ball window is removed; otherwise the layout parameters of the first
        // window, where the ball sits.
        return windows().isEmpty() ? null : (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
    }

    /** Touches the ball, on a screen of 320 x 470 px, and gives where the ball then is. */
    private WindowManager.LayoutParams touch(int action, float x, float y) {
        // The event has zero times and no meta state and goes straight to the ball's root view.
        windows().get(0).dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
        return ball();
    }

    private String tick(int availMb) {
        // Total memory is 1000 MB with availMb free, and the ball shows the used share: 390 free
        // gives 61% and 400 gives 60%.
        TestSupport.setMemory(1000, availMb);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        return shown();
    }

    private String shown() {
        shadowOf(Looper.getMainLooper()).idle();
        View ball = windows().get(0);
        // Joins the shown percentage with the resource id of the ball's background, which carries
        // the colour.
        return text(ball, R.id.txt_Memory2) + " " + shadowOf(ball.findViewById(R.id.img_ball).getBackground()).getCreatedFromResId();
    }

    @Test
    public void ballShowsTheUsedShareInColourWhileHomeIsOnTopAndATapOpensTheDialog() throws Exception {
        TestSupport.setMemory(1000, 200);
        ServiceController<RocketService> service = startBall();
        // 200 of 1000 MB free gives 80% used in red; the ticks below give 61% in yellow and 60% in
        // white, so yellow starts above 60%.
        assertEquals("80% " + R.mipmap.ball_red, shown());
        assertEquals("61% " + R.mipmap.ball_yellow, tick(390));
        assertEquals("60% " + R.mipmap.ball_white, tick(400));
        // With another app on top the ball window goes away, and it comes back once home is on top
        // again.
        homeOnTop(false);
        waitFor(() -> windows().isEmpty());
        homeOnTop(true);
        waitFor(() -> windows().size() == 1);

        touch(ACTION_DOWN, 20, 200);
        touch(ACTION_MOVE, 25, 205); // within the slop
        touch(ACTION_UP, 25, 205);
        // A tap that stays within the slop opens SuppendDialogActivity rather than dragging.
        assertEquals("SuppendDialogActivity", startedActivity());
        View removed = windows().get(0);
        service.destroy();
        TestSupport.setMemory(1000, 900);
        // After destroy, a tick with 900 MB free must leave the removed ball's text at 60%.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60%", text(removed, R.id.txt_Memory2)); // the removed ball is left alone
    }

    @Test
    public void ballDraggedToThePadLaunchesTheRocketAndElsewhereSnapsToTheNearerSide() throws Exception {
        ServiceController<RocketService> service = startBall();
        touch(ACTION_DOWN, 10, 10);
        // A drag far enough adds a second window, the launch pad, whose animation is running.
        touch(ACTION_MOVE, 300, 100);
        View pad = windows().get(1);
        assertTrue(((AnimationDrawable) pad.getBackground()).isRunning()); // status_tip
        touch(ACTION_MOVE, 160, 430); // into the pad: 200 x 80 px, bottom centre
        // With the ball over the pad, the pad's background changes to desktop_bg_tips_3.
        assertEquals(R.mipmap.desktop_bg_tips_3, shadowOf(pad.getBackground()).getCreatedFromResId());
        // Releasing over the pad removes the ball, so ball() gives null, and starts
        // RocketActivity.
        assertEquals(null, touch(ACTION_UP, 160, 430));
        assertEquals("RocketActivity", startedActivity());

        waitFor(() -> windows().size() == 1); // the refresh brings the ball back, on the right
        touch(ACTION_DOWN, 10, 10);
        touch(ACTION_MOVE, 60, 100);
        // Released at x 60 on the 320 px wide screen, nearer the left edge, the ball snaps to x 0.
        assertEquals(0, touch(ACTION_UP, 60, 100).x);
        SharedPreferences config = app.getSharedPreferences("config", 0);
        service.startCommand(0, 2); // the next ball
        WindowManager.LayoutParams next = ball();
        // The next ball is placed at the position saved as floats x and y in the config
        // preferences, here still on the left.
        assertEquals(next.x + " " + next.y, (int) config.getFloat("x", -1) + " " + (int) config.getFloat("y", -1));
        assertEquals(0, next.x);
        service.destroy();
    }

    private void processes(String... names) {
        // Each fake process gets pid 1 and no package list.
        shadowOf(am).setProcesses(Arrays.stream(names).map(name -> new RunningAppProcessInfo(name, 1, null)).collect(Collectors.toList()));
    }

    @Test
    public void rocketFliesKillsBackgroundProcessesRestartsTheBallAndCloses() {
        // The app's own process and a remote process of com.other; the kill must name com.other,
        // the part before the colon.
        processes(app.getPackageName(), "com.other:remote");
        Activity rocket = open(RocketActivity.class);
        // Setup alone runs the whole flight: animation, hidden cloud, clean3 toast, kill, ball
        // restart and finish.
        assertTrue(((AnimationDrawable) rocket.findViewById(R.id.iv_rocket).getBackground()).isRunning());
        assertEquals(View.GONE, rocket.findViewById(R.id.iv_cloud).getVisibility()); // when the fade-out ends
        assertEquals(app.getString(R.string.clean3), ShadowToast.getTextOfLatestToast());
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
        assertEquals("RocketService", startedService());
        assertTrue(rocket.isFinishing());
    }

    /** Ends a process as the host does, in its own time. */
    @Implements(ActivityManager.class)
    public static class SlowKills extends ShadowActivityManager {
        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Each kill takes 100 ms before the normal shadow records it, so the two kills in the
            // dialog test end about 200 ms after the click.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            super.killBackgroundProcesses(packageName);
        }
    }

    @Test
    @Config(shadows = SlowKills.class)
    public void floatingDialogShowsMemoryCleansOpensScreensAndRestartsTheBall() throws Exception {
        // 250 of 1000 MB free gives the 75% used checked below.
        TestSupport.setMemory(1000, 250);
        processes(app.getPackageName(), "com.a", "com.b"); // the app itself is never killed nor counted
        PackageManager pm = app.getPackageManager();
        PackageStats stats = new PackageStats(app.getPackageName());
        stats.cacheSize = 1 << 20;
        // Gives the app itself 1 MiB of cache, the 1.0 MB the clean toast reports.
        shadowOf(pm).addPackage(pm.getPackageInfo(app.getPackageName(), 0), stats);
        ActivityController<SuppendDialogActivity> controller = Robolectric.buildActivity(SuppendDialogActivity.class).setup();
        View root = controller.get().findViewById(R.id.root);
        // The process count of 2 is com.a and com.b.
        assertEquals("75% 2", text(root, R.id.tv_memory) + " " + text(root, R.id.mProcessCount));
        assertTrue(text(root, R.id.mTxtMemory).matches("[0-9.]+ [KMG]?B")); // free + cached in /proc/meminfo

        root.findViewById(R.id.image).performClick();
        // The last recorded kill is com.b, so both kills have ended before the toast is read.
        waitFor(() -> "com.b".equals(shadowOf(am).getBackgroundPackage()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Cleaned 2 processes and 1.0 MB of cache, "));
        assertEquals("0", text(root, R.id.mProcessCount)); // the killed ones stay listed here

        root.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 1, root.getHeight() - 1, 0)); // outside the panels
        // Touching outside the panels finishes the dialog, and destroying it restarts
        // RocketService.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals("RocketService", startedService());
        Activity tiles = open(SuppendDialogActivity.class);
        // The app manager tile starts AppManagerActivity and finishes the dialog.
        tiles.findViewById(R.id.appmanager).performClick();
        assertEquals("AppManagerActivity", startedActivity());
        assertTrue(tiles.isFinishing());
    }
}
