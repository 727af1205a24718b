/*
 * Robolectric tests of the app manager screen, whose two pager pages list user apps to uninstall
 * and the boot receivers of user apps. open installs the test app itself, Alpha, Beta and a system
 * app through the shadow package manager, builds the activity and waits until both lists are
 * filled. waitFor alternates real sleeps with main-looper time because package sizes arrive from
 * other threads. The helpers list, rows, text, num and switchImage read the pager fragments, rows
 * and counter that each test checks.
 */
package com.jalteno.safetyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.jalteno.safetyguard.activity.AppManagerActivity;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

import tool.clean.powercliner.R;

/** Issue 6: the app manager's tab strip, UNINSTALL list and ADMINISTRATION switches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppManagerTest.SizesFromBinderThreads.class)
public class AppManagerTest {
    /**
     * Sizes the shadow below serves, keyed by package name; concurrent because the answering
     * threads read it while test code writes it.
     */
    private static final Map<String, PackageStats> sizes = new ConcurrentHashMap<>();

    /** Answers a size query as the host does: later, on another thread. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SizesFromBinderThreads extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected void getPackageSizeInfoAsUser(String pkg, int user, Object observer) {
            // Replies 300 ms later on a new thread; a package with no entry gets an empty
            // PackageStats, and any failure is rethrown on that thread rather than the test
            // thread.
            new Thread(() -> {
                try {
                    Thread.sleep(300);
                    ((IPackageStatsObserver) observer).onGetStatsCompleted(sizes.getOrDefault(pkg, new PackageStats(pkg)), true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).start();
        }
    }

    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    private ActivityController<AppManagerActivity> controller;

    /** Installs an app of 26 MB (cache 1, code 20, data 5) with boot receivers; a new one is labelled by name. */
    private void add(PackageInfo info, String name, int flags, String... receivers) {
        // Only a fresh PackageInfo gets the package name com.<name> and the label; the app's own
        // info already has applicationInfo, so its null name is not used.
        if (info.applicationInfo == null) {
            info.packageName = "com." + name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
        }
        // FLAG_INSTALLED is always set, and the given flags, such as FLAG_SYSTEM, are added to any
        // already present.
        info.applicationInfo.flags |= flags | ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(info.packageName);
        // 1 + 20 + 5 MiB make the 26 MB each row shows, since 1 << 20 is 1,048,576 bytes.
        stats.cacheSize = 1 << 20;
        stats.codeSize = 20 << 20;
        stats.dataSize = 5 << 20;
        shadowOf(pm).addPackage(info, stats);
        // Stored here as well so the shadowed size query returns the same numbers as the package
        // manager.
        sizes.put(info.packageName, stats);
        // Each receiver listens for ACTION_BOOT_COMPLETED, which is what the ADMINISTRATION page
        // lists.
        for (String receiver : receivers) {
            ActivityInfo component = new ActivityInfo();
            component.packageName = info.packageName;
            component.name = receiver;
            component.applicationInfo = info.applicationInfo;
            shadowOf(pm).addOrUpdateReceiver(component);
            shadowOf(pm).addIntentFilterForReceiver(new ComponentName(info.packageName, receiver), new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        }
    }

    private View open() throws Exception {
        // The app under test is added with no receivers, so it shows on the uninstall page only.
        add(pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0), null, 0);
        add(new PackageInfo(), "Alpha", 0, "a.Boot", "a.Update"); // one label: one row
        add(new PackageInfo(), "Beta", 0, "b.Start");
        add(new PackageInfo(), "Sys", ApplicationInfo.FLAG_SYSTEM, "s.Boot"); // in neither tab
        // Disabling Beta's only receiver makes its switch start off, so the boot-start count
        // starts at 1.
        pm.setComponentEnabledSetting(new ComponentName("com.Beta", "b.Start"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        // Page 0 must reach three rows (the app, Alpha, Beta) and page 1 two (Alpha, Beta).
        waitFor(() -> rows(0) == 3 && rows(1) == 2); // loaded by a background task and a thread
        return controller.get().getWindow().getDecorView();
    }

    private ListView list(int page) {
        // The fragments are found by the tag FragmentPagerAdapter gives them, built from the
        // pager's view id and the page index.
        return controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerFragmentTask + ":" + page)
                .getView().findViewById(R.id.software_list);
    }

    private int rows(int page) {
        // Gives -1 until an adapter is set, and otherwise the child view count, which covers only
        // rows laid out on screen.
        return list(page).getAdapter() == null ? -1 : list(page).getChildCount();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 200 rounds of 10 ms real sleep and 50 ms of looper time, about 2 s real and 10 s
        // looper time, before the assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
        // Even when done already holds, one more second of looper time lets posted animations and
        // broadcasts finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // count-up, scroll, broadcast
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String num() {
        return text(controller.get().getWindow().getDecorView(), R.id.tv_num);
    }

    private int switchImage(int row) {
        // Gives the resource id the switch image was created from, checked against R.mipmap.open
        // and R.mipmap.close.
        return shadowOf(((ImageView) list(1).getChildAt(row).findViewById(R.id.img_switch)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabStripChangesPagesByTapAndSwipeAndTheCounterFollows() throws Exception {
        View decor = open();
        ViewPager pager = decor.findViewById(R.id.pagerFragmentTask);
        ViewGroup strip = (ViewGroup) ((ViewGroup) decor.findViewById(R.id.tabs)).getChildAt(0);
        TextView uninstall = (TextView) strip.getChildAt(0);
        TextView administration = (TextView) strip.getChildAt(1);
        assertEquals("UNINSTALL ADMINISTRATION", uninstall.getText() + " " + administration.getText());
        // An offscreen bitmap of the window's size, used to run draw passes by hand.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));

        administration.performClick();
        waitFor(() -> true);
        decor.draw(canvas); // the draw pass (it never runs on its own here) ends the pager's scroll
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xffffffff, administration.getCurrentTextColor());
        assertEquals(0xff8c8c8c, uninstall.getCurrentTextColor());
        assertEquals("1", num()); // boot start: Alpha on, Beta off

        pager.beginFakeDrag(); // swipe right, back to page 0
        // Dragging 70% of the page width to the right is enough to turn back to page 0, as
        // asserted after the draw.
        pager.fakeDragBy(pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        waitFor(() -> true);
        decor.draw(canvas);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0xffffffff, uninstall.getCurrentTextColor());
        assertEquals("3", num());
    }

    @Test
    public void uninstallListsUserAppsWithSizesAndReloadsWhenOneIsRemoved() throws Exception {
        View decor = open();
        // The latest dialog is the loading dialog: its content's first child holds a ProgressBar,
        // and it must already be hidden.
        ViewGroup loading = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(((ViewGroup) loading.getChildAt(0)).getChildAt(0) instanceof ProgressBar); // the `dialog` layout
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        View alpha = null;
        for (int i = 0; i < 3; i++) {
            View row = list(0).getChildAt(i);
            assertEquals("26.0 MB", text(row, R.id.app_size));
            assertTrue(((ImageView) row.findViewById(R.id.app_icon)).getDrawable() != null);
            alpha = text(row, R.id.app_name).equals("Alpha") ? row : alpha;
        }
        assertEquals("3", num()); // the app itself, Alpha and Beta
        assertEquals(3, com.jalteno.safetyguard.application.MyApplication.getInstance().getStatus());

        alpha.findViewById(R.id.btn_uninstall).performClick();
        // The uninstall button starts ACTION_DELETE with a package: URI naming Alpha.
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE + " package:com.Alpha", delete.getAction() + " " + delete.getData());
        // The package is gone before the removal broadcasts arrive, so each reload sees only two
        // user apps.
        shadowOf(pm).removePackage("com.Alpha");
        for (int i = 0; i < 2; i++) // as during an update: two loads at once
            decor.getContext().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.Alpha")));
        // Waiting also for every shown dialog to be hidden checks that two overlapping loads leave
        // no loading dialog open.
        waitFor(() -> rows(0) == 2 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("2", num());
    }

    @Test
    public void bootStartSwitchesFlipRowsAndBroadcastTheCountAlsoAfterASecondResume() throws Exception {
        open();
        assertEquals("Alpha", text(list(1).getChildAt(0), R.id.app_name));
        assertEquals(R.mipmap.open, switchImage(0));
        assertEquals(R.mipmap.close, switchImage(1));
        list(1).getChildAt(0).findViewById(R.id.img_switch).performClick(); // through su; pm may be missing
        waitFor(() -> true);
        assertEquals("Alpha: boot start off", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.close, switchImage(0));
        assertEquals("0", num());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.msg1").putExtra("num", 7)); // from another app
        waitFor(() -> true);
        assertEquals("0", num());

        // The old adapter is kept so the wait below can tell that the resume built a new one
        // rather than keeping the old rows.
        ListAdapter before = list(1).getAdapter();
        controller.pause().resume(); // reloads from the package manager, where nothing changed
        waitFor(() -> list(1).getAdapter() != before && rows(1) == 2);
        list(1).getChildAt(1).findViewById(R.id.img_switch).performClick();
        waitFor(() -> true);
        assertEquals("Beta: boot start on", ShadowToast.getTextOfLatestToast());
        // Turning Beta on after the reload gives 2, so the count follows the reloaded list.
        assertEquals("2", num());
    }

    @Test
    public void switchingTabBeforeTheCountAndLeavingWhileTheListsLoadAreQuiet() throws Exception {
        // Built without open, so the tab is switched before anything waits for the lists.
        controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        View decor = controller.get().getWindow().getDecorView();
        ((ViewGroup) ((ViewGroup) decor.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sizes are still coming
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // The test has no assertion: it passes when no exception escapes while background work
        // ends after destroy.
        controller.pause().resume().pause().stop().destroy(); // the boot-start query is still running
        // 300 ms matches the shadow's reply delay, so pending size replies arrive after destroy.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
