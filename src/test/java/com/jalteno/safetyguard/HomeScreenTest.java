package com.jalteno.safetyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalteno.safetyguard.activity.AdManager;
import com.jalteno.safetyguard.activity.AppManagerActivity;
import com.jalteno.safetyguard.activity.CCleanerActivity;
import com.jalteno.safetyguard.activity.MainActivity;
import com.jalteno.safetyguard.activity.PhoneAccelerateActivity;
import com.jalteno.safetyguard.activity.SettingActivity;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import tool.clean.powercliner.R;

/** Issue 3: the home screen's accelerate button, its four tiles through the ad gate, and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowView.setUseRealViewAnimations(true); // the rings pulse forever
        TestSupport.setMemory(4000, 2600); // a score of 70 to 79
    }

    @After
    public void tearDown() {
        ShadowView.setUseRealViewAnimations(false);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void accelerateKillsOthersCountsToNinetyPlusThenShowsOptimalWithinAMinute() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(new RunningAppProcessInfo("com.other.app:remote", 41, null),
                new RunningAppProcessInfo(app.getPackageName(), 42, null)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        AdManager.loadAd(home, "key");
        idle(3000);
        assertNull(ShadowDialog.getLatestDialog()); // "share_show" is off
        int base = Integer.parseInt(text(home, R.id.tv_parcent));
        Button button = home.findViewById(R.id.btn_accelerate);

        button.performClick();
        TestSupport.runHouseAd();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the new pass, before any frame
        assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());
        assertFalse(button.isEnabled());
        assertEquals(home.getString(R.string.speeding), button.getText().toString());
        int target = base + Integer.parseInt(text(home, R.id.tv_num).substring(1));
        assertTrue("target " + target, target >= 90 && target <= 99);
        idle(10000);
        assertEquals(String.valueOf(target), text(home, R.id.tv_parcent));
        assertTrue(button.isEnabled());
        assertEquals(home.getString(R.string.accelerate), button.getText().toString());

        button.performClick(); // within 60 s
        TestSupport.runHouseAd();
        idle(100);
        assertEquals(home.getString(R.string.optimal_state), text(home, R.id.txt));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_star).getVisibility());

        View ring = home.findViewById(R.id.circle3);
        controller.pause();
        assertNull(ring.getAnimation());
        controller.resume();
        assertNotNull(ring.getAnimation());
    }

    @Test
    public void everyTileOpensItsScreenOnceThroughTheAdGateAlsoOnLaterTaps() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdManager.loadAd(home, "key");
        InterstitialAd.fillNextLoad(); // the second tap shows an ad, later ones fall within the interval
        int[] tiles = {R.id.img_settings, R.id.phone_accelerate, R.id.ccleaner, R.id.appmanager};
        Class<?>[] screens = {SettingActivity.class, PhoneAccelerateActivity.class, CCleanerActivity.class,
                AppManagerActivity.class};
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < tiles.length; i++) {
                home.findViewById(tiles[i]).performClick();
                TestSupport.runHouseAd();
                assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
                assertNull(shadowOf(app).getNextStartedActivity());
            }
        }
    }

    /** Builds the home screen and presses back on it after one press that closed an earlier one. */
    private MainActivity backTwice() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
        return home;
    }

    @Test
    public void backClosesAtOnceOrShowsThePromptWhoseButtonAndCloseIconCloseTheScreen() {
        MainActivity home = backTwice();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(prompt.isShowing());
        assertFalse(home.isFinishing());

        ShadowDialog.reset();
        home = backTwice();
        prompt = ShadowDialog.getLatestDialog();
        ViewGroup frame = (ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
        frame.getChildAt(1).performClick(); // the close icon
        assertFalse(prompt.isShowing());
        assertTrue(home.isFinishing());

        ShadowDialog.reset();
        home = backTwice();
        prompt = ShadowDialog.getLatestDialog();
        frame = (ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
        View button = ((ViewGroup) ((ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(0)).getChildAt(3)).getChildAt(0);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(prompt.isShowing());
        assertTrue(home.isFinishing());
    }
}
