/*
 * Tests of the prompts and ad helpers the app calls. The share prompt must show on every third
 * delayed call once its text is set, and the rate prompt must skip its first call and then show
 * once. AdManager must show a loaded interstitial and then wait out its interval. The house-ad
 * gate must prompt once and ask for data again only after a failure, and WakeLockEvent's parcel
 * reading must skip unknown fields but reject a short header. Each test gets a fresh plain
 * activity and its "drarivio" preferences. tearDown resets AdManager's static state to a 60 s
 * interval and turns ConfigStore.autoPrompt back on.
 */
package com.jalteno.safetyguard;

import static com.jalteno.safetyguard.HomeScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;

import com.drarivio.*;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.internal.safeparcel.*;
import com.google.android.gms.common.stats.WakeLockEvent;
import com.jalteno.safetyguard.activity.AdManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import rate.drarivio.*;

/** Issue 8: share and rate prompts, ad manager, house-ad gate, wake-lock parcel. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    /**
     * JUnit makes a new test object for each test, so each test has its own activity.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences gate = act.getSharedPreferences("drarivio", 0);

    @After
    public void tearDown() {
        // AdManager keeps a static instance, so without this reload one test's 2 s interval and ad
        // unit would carry into the next.
        AdManager.loadAdWithInterval(act, "key", 60);
        ConfigStore.autoPrompt = true;
    }

    private Intent nextStarted() {
        return shadowOf(act.getApplication()).getNextStartedActivity();
    }

    /** Prompts shown by three showDelayed calls, after the delay only. */
    private int showThrice() {
        // Counts only the prompts shown by this call. None may appear by 150 ms, and by 250 ms the
        // 200 ms delay has passed.
        int before = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < 3; i++) ShareDialog.showDelayed(act, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(before, ShadowDialog.getShownDialogs().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ShadowDialog.getShownDialogs().size() - before;
    }

    @Test
    public void sharePromptShowsEveryThirdCallAndSharesToTheFirstInstalledPackage() {
        PrefsUtil.putString(act, "share_show", "on");
        assertEquals(0, showThrice()); // no "share_text"
        // The literal backslash-n is expected to become a real line break in the shared text.
        PrefsUtil.putString(act, "share_text", "Clean\\nnow");
        // Entries are split by '|' into a name and a package. The first entry's package is not
        // installed, so the send must go to the second entry's package, this app's own.
        PrefsUtil.putString(act, "share_with", "gplus,not.installed|self," + act.getPackageName());
        for (int round = 0; round < 3; round++) { // closed by its icon, by back, then by its button
            assertEquals(1, showThrice());
            Dialog prompt = ShadowDialog.getLatestDialog();
            if (round == 0) part(prompt, true).performClick();
            if (round == 1) pressBack(prompt);
            if (round == 2) tap(part(prompt, false));
            assertFalse(prompt.isShowing());
        }
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT); // in the chooser
        assertEquals(act.getPackageName(), send.getPackage());
        assertEquals("Clean\nnow", send.getStringExtra(Intent.EXTRA_TEXT));
        // The share is expected to be logged under the EventReport tag with type=share.
        assertTrue(ShadowLog.getLogsForTag("EventReport").get(0).msg.contains("type=share"));
        assertEquals(0, showThrice()); // clicked

        List<String> calls = new ArrayList<>();
        for (boolean close : new boolean[]{false, true}) { // its button, then its close icon
            // The three listeners stand for close, share and cancel. The button must call only the
            // share one and the close icon only the cancel one, and the close listener never
            // fires.
            ShareDialog.showShareDialog(act, false, d -> calls.add("closed"), d -> calls.add("shared"), d -> calls.add("cancelled"));
            if (close) part(ShadowDialog.getLatestDialog(), true).performClick();
            else tap(part(ShadowDialog.getLatestDialog(), false));
        }
        assertEquals(Arrays.asList("shared", "cancelled"), calls);
    }

    @Test
    public void rateButtonRecordsTheClickOpensTheStoreAndCallsBack() {
        List<Dialog> presses = new ArrayList<>();
        // One recorder serves both listener slots, so the list shows every callback in order along
        // with the dialog it was given.
        SSButtonPressListener record = presses::add;
        RateDialog.showRateDialog(act, true, record, null, record); // the first of two: skipped
        RateDialog.showRateDialog(act, true, record, null, record);
        Dialog prompt = ShadowDialog.getLatestDialog();
        tap(part(prompt, false));
        assertFalse(prompt.isShowing());
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent must open this package's store page.
        assertEquals("market://details?id=" + act.getPackageName(), store.getDataString());
        RateDialog.showRateDialog(act, true, record, null, record);
        RateDialog.showRateDialog(act, true, record, null, record);
        // The later two calls show nothing, so only one prompt was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The skipped first call and each call after the press report null at once; only the
        // button press reports the shown prompt.
        assertEquals(Arrays.asList(null, prompt, null, null), presses);
    }

    private static String adUnit() throws Exception {
        // Reads AdManager's private static instance and its interstitial by reflection, so the
        // test can see which ad unit a load used.
        Field instance = AdManager.class.getDeclaredField("instance"), ad = AdManager.class.getDeclaredField("interstitialAd");
        instance.setAccessible(true);
        ad.setAccessible(true);
        return ((InterstitialAd) ad.get(instance.get(null))).getAdUnitId();
    }

    @Test
    public void adManagerShowsTheLoadedAdOnceThenWaitsOutTheInterval() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // A stored "admobid" is expected to win over the key passed to the load.
        gate.edit().putString("admobid", "unit-1").commit();
        InterstitialAd.fillNextLoad();
        AdManager.loadAdWithInterval(act, "key", 2);
        assertEquals("unit-1", adUnit());
        AdManager.showAd(act, codes::add);
        TestSupport.runHouseAd();
        InterstitialAd.fillNextLoad();
        AdManager.showAd(act, codes::add); // within 2 s: answers at once
        assertNull(nextStarted());
        Thread.sleep(2000); // AdManager reads the real clock
        AdManager.showAd(act, codes::add);
        // With "admobid" removed, the key passed to loadAd must become the ad unit.
        gate.edit().remove("admobid").commit();
        InterstitialAd.fillNextLoad();
        AdManager.loadAd(act, "key2"); // resets the clock: the ad shows at once
        assertEquals("key2", adUnit());
        AdManager.showAd(act, codes::add);
        assertEquals(Arrays.asList(10000, 10001, 10000, 10000), codes);
    }

    @Test
    public void houseAdGatePromptsOnceThenRequestsOnlyAfterAFailure() {
        List<Integer> codes = new ArrayList<>();
        // The first start must mark the gate as updated and prompted, and start the house-ad
        // screen.
        DrariVio.start(act, true, codes::add);
        assertEquals("yes", gate.getString("update", "no"));
        assertEquals("yes", gate.getString("prompt_shown", "no"));
        assertEquals(HView.class.getName(), shadowOf(act.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        // Creating the house-ad screen sets code 10001, which the codes list and CellsMsg.getCode
        // must both show.
        TestSupport.runHouseAd();
        DrariVio.start(act, true, codes::add); // a later start: no prompt, no request
        assertNull(nextStarted());
        assertEquals("yes", gate.getString("update", "no"));
        assertEquals(Arrays.asList(10001, 10001), codes);
        assertEquals(10001, CellsMsg.getCode());
        // A "failed" update state must make the next start request data again, which
        // CoreManager.requestData logs once. The stored "admob" value must then win over the
        // default "on".
        gate.edit().putString("update", "failed").putString("admob", "off").commit();
        DrariVio.start(act, false, codes::add);
        assertEquals(1, ShadowLog.getLogsForTag("CoreManager").size()); // requested again
        assertEquals("off", CellsMsg.getText(act, "admob", "on"));
        // showPrompt must open the house-ad screen directly.
        DrariVio.showPrompt(act, "hi");
        assertEquals(HView.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Written by zzg.a, the object header's size moved by extra bytes. */
    private static Parcel written(WakeLockEvent event, int extra) {
        // Writes the event, then overwrites the int at offset 4, the length that follows the
        // header's first int. The new value is dataSize minus the two 4-byte header ints, plus
        // extra. An extra of 12 leaves room for one more field, and -4 claims fewer bytes than
        // were written.
        Parcel p = Parcel.obtain();
        event.writeToParcel(p, 0);
        p.setDataPosition(4);
        p.writeInt(p.dataSize() - 8 + extra);
        p.setDataPosition(0);
        return p;
    }

    private static List<Object> fields(WakeLockEvent e) {
        // Collects the public field and the listed accessor values in a fixed order, so two events
        // compare by content.
        return Arrays.asList(e.a, e.a(), e.b(), e.c(), e.f(), e.g(), e.h(), e.j(), e.k(), e.d(), e.m(), e.n(), e.o(), e.e());
    }

    @Test
    public void wakeLockEventRoundTripSkipsUnknownIdsAndRefusesAShortHeader() {
        WakeLockEvent event = new WakeLockEvent(1, 2L, 3, "lock", 4, Arrays.asList("a", "b"), "second", 5L, 6,
                "code", "host", 0.5f, 7L, "tag");
        Parcel p = written(event, 12);
        // Moves past the written body, into the room the enlarged length claims.
        p.setDataPosition(p.dataSize());
        SafeParcelWriter.writeInt(p, 99, 8); // 12 bytes under an id zzg does not know
        p.setDataPosition(0);
        // Reading must skip the unknown field and give back an event equal to the one written.
        assertEquals(fields(event), fields(WakeLockEvent.CREATOR.createFromParcel(p)));

        // A length 4 bytes short of the body must make reading fail with a ParseException.
        Parcel shortOne = written(event, -4);
        assertThrows(SafeParcelReader.ParseException.class, () -> WakeLockEvent.CREATOR.createFromParcel(shortOne));
        // newArray must return an array of the requested length filled with nulls.
        assertArrayEquals(new WakeLockEvent[3], WakeLockEvent.CREATOR.newArray(3));
    }
}
