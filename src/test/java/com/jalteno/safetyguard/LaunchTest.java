/*
 * Checks the app's entry point as the packaged manifest declares it. Exactly one activity of this
 * package must answer the launcher intent. Once that activity is built and given three seconds of
 * main-looper time, it must show a score in the band for the memory reading and start
 * RocketService first.
 */
package com.jalteno.safetyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.jalteno.safetyguard.service.RocketService;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import tool.clean.powercliner.R;

/** The start: the launcher activity from the packaged manifest opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void playViewAnimationsAgain() {
        // The switch is static and @After runs even when the test fails, so the next test always
        // starts from the default.
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void launcherCountsUpToTheScoreOfItsMemoryBandAndStartsTheBall() throws Exception {
        ShadowView.setUseRealViewAnimations(true); // the rings pulse forever: leave them to the real draw pass, which never runs here
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setMemory(4000, 2600); // 35 % used: the 70 to 79 band

        // Limiting the query to this package keeps other installed launchers out of the count of
        // one.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        // The class is loaded by the name the manifest resolved to, so the test follows whatever
        // activity the manifest marks as the launcher.
        Class<? extends Activity> main = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity home = Robolectric.buildActivity(main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        int score = Integer.parseInt(((TextView) home.findViewById(R.id.tv_parcent)).getText().toString());
        assertTrue("score " + score, score >= 70 && score <= 79);
        // The first service started during setup must be RocketService.
        assertEquals(RocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
