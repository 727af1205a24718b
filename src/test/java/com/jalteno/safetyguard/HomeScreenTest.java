/*
 * Robolectric tests of the home screen, each starting from a memory reading of 4000 MB with 2600
 * MB free and with real view animations on. Pressing accelerate is expected to end another app's
 * background process, count the score up to a target in the 90s and then show the optimal state on
 * a quick second press. Each home tile must start its screen exactly once, even when an
 * interstitial is filled. Back either closes the screen or raises a prompt. The static helpers
 * that find a prompt's close icon or button, tap a view and press back are also used by
 * SdkCallsTest.
 */
package com.jalteno.safetyguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.*;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.jalteno.safetyguard.activity.*;

import java.time.Duration;
import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import tool.clean.powercliner.R;

/** Issue 3: the home screen's accelerate button, tiles and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Real animations keep the ring animations attached to their views, so the pause and
        // resume check can see them; the setter is static, which is why tearDown switches it off
        // again.
        ShadowView.setUseRealViewAnimations(true); // the rings pulse forever
        // 1400 of 4000 MB used is 35 %.
        TestSupport.setMemory(4000, 2600); // a score of 70 to 79
    }

    @After
    public void tearDown() {
        // Restores the default so the static switch does not carry into later tests.
        ShadowView.setUseRealViewAnimations(false);
    }

    /** The close icon (close true) or the one button of a rate or share prompt. */
    static View part(Dialog d, boolean close) {
        // Walks the prompt's view tree by position. The content frame's first child is the
        // prompt's root, whose child 1 is the close icon. The button sits under child 0, then
        // child 0, then child 3, then child 0. Any change to the order of the prompt's layout
        // breaks these indexes.
        ViewGroup frame = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        return close ? frame.getChildAt(1)
                : ((ViewGroup) ((ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(0)).getChildAt(3)).getChildAt(0);
    }

    static void tap(View button) {
        // Dispatches a down then an up touch at 0,0, so code that reacts to touch events, not only
        // click listeners, sees a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void pressBack(Dialog d) {
        // Both halves are sent, since a dialog acts on back only when the up follows a down it
        // tracked.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void accelerateCountsToNinetyPlusThenShowsOptimal() {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // One process belongs to another app and carries a ":remote" suffix, the other is this
        // app's own; only the other app's package, without the suffix, is expected to be ended.
        shadowOf(am).setProcesses(Arrays.asList(new RunningAppProcessInfo("com.other.app:remote", 41, null),
                new RunningAppProcessInfo(app.getPackageName(), 42, null)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        AdManager.loadAd(home, "key");
        // Three seconds of main-looper time let the opening count-up settle, so tv_parcent holds
        // the starting score.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog()); // "share_show" is off
        int base = Integer.parseInt(text(home, R.id.tv_parcent));
        Button button = home.findViewById(R.id.btn_accelerate);

        button.performClick();
        // If the click started the house-ad screen, it is created here; it sets code 10001 and
        // finishes.
        TestSupport.runHouseAd();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the new pass, before any frame
        assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());
        assertFalse(button.isEnabled());
        // tv_num holds the gain after one leading character, which is cut off before parsing. For
        // example, a base of 74 and a gain of 19 give a target of 93, which must lie from 90 to
        // 99.
        int target = base + Integer.parseInt(text(home, R.id.tv_num).substring(1));
        assertTrue("target " + target, target >= 90 && target <= 99);
        // Ten seconds are enough for the count to reach the target and for the button to come back
        // enabled with its usual label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(String.valueOf(target), text(home, R.id.tv_parcent));
        assertTrue(button.isEnabled());
        assertEquals(home.getString(R.string.accelerate), button.getText().toString());

        // A second press soon after the first is expected to skip the clean and only show the
        // optimal-state message.
        button.performClick(); // within 60 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(home.getString(R.string.optimal_state), text(home, R.id.txt));

        View ring = home.findViewById(R.id.circle3);
        // The pulse is expected to be removed on pause and started again on resume.
        controller.pause();
        assertNull(ring.getAnimation());
        controller.resume();
        assertNotNull(ring.getAnimation());
    }

    @Test
    public void everyTileOpensItsScreenOnceThroughTheAdGate() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdManager.loadAd(home, "key");
        InterstitialAd.fillNextLoad(); // the second tap shows an ad
        // Eight taps cycle the four tiles twice. Whether or not an ad shows, each tap must start
        // exactly one activity, and the null check after it proves there was no second start.
        int[] tiles = {R.id.img_settings, R.id.phone_accelerate, R.id.ccleaner, R.id.appmanager};
        Class<?>[] screens = {SettingActivity.class, PhoneAccelerateActivity.class, CCleanerActivity.class,
                AppManagerActivity.class};
        for (int i = 0; i < 8; i++) {
            home.findViewById(tiles[i % 4]).performClick();
            // Consumes a pending house-ad start first, so the next started activity checked is the
            // tile's screen.
            TestSupport.runHouseAd();
            assertEquals(screens[i % 4].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    /** Back on a first home screen closes it at once; back on a second shows the prompt. */
    private MainActivity prompted() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        first.onBackPressed();
        assertTrue(first.isFinishing());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Forgets the dialogs recorded so far, so getLatestDialog can only return the prompt
        // raised by the next back press.
        ShadowDialog.reset();
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
        return home;
    }

    @Test
    public void backClosesOrShowsThePromptWhoseButtonAndIconClose() {
        for (int way = 0; way < 3; way++) { // back on the prompt, its close icon, its button
            MainActivity home = prompted();
            Dialog prompt = ShadowDialog.getLatestDialog();
            if (way == 0) pressBack(prompt);
            if (way == 1) part(prompt, true).performClick();
            if (way == 2) tap(part(prompt, false));
            assertFalse(prompt.isShowing());
            // Dismissing with back keeps the home screen open; the close icon and the button each
            // finish it.
            assertEquals(way > 0, home.isFinishing());
        }
    }
}
