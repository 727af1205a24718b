package com.jalteno.safetyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalteno.safetyguard.activity.AppManagerActivity;
import com.jalteno.safetyguard.activity.MainActivity;
import com.jalteno.safetyguard.application.MyApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import tool.clean.powercliner.R;

/** Issue 6: the app manager's tab strip, its UNINSTALL list and its ADMINISTRATION switches. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    private ActivityController<AppManagerActivity> controller;

    @Before
    public void installApps() throws Exception {
        add(pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0), 0);
        add(app("com.alpha", "Alpha"), 0, "Boot", "Update"); // one label: one row
        add(app("com.beta", "Beta"), 0, "Start");
        add(app("com.sys", "Sys"), ApplicationInfo.FLAG_SYSTEM, "SysBoot"); // in neither tab
        pm.setComponentEnabledSetting(new ComponentName("com.beta", "com.beta.Start"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    private static PackageInfo app(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    private void add(PackageInfo info, int flags, String... receivers) {
        ShadowPackageManager spm = shadowOf(pm);
        info.applicationInfo.flags |= flags | ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(info.packageName);
        stats.cacheSize = 1 << 20;
        stats.codeSize = 20 << 20;
        stats.dataSize = 5 << 20;
        spm.addPackage(info, stats);
        for (String name : receivers) {
            ActivityInfo receiver = new ActivityInfo();
            receiver.packageName = info.packageName;
            receiver.name = info.packageName + "." + name;
            receiver.applicationInfo = info.applicationInfo;
            spm.addOrUpdateReceiver(receiver);
            spm.addIntentFilterForReceiver(new ComponentName(info.packageName, receiver.name), new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        }
    }

    private AppManagerActivity open() throws Exception {
        controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        waitFor(() -> rows(0) == 3 && rows(1) == 2); // a background task and a thread load them
        return controller.get();
    }

    private ListView list(int page) {
        return controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerFragmentTask + ":" + page)
                .getView().findViewById(R.id.software_list);
    }

    private int rows(int page) {
        return list(page).getAdapter() == null ? -1 : list(page).getChildCount();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // count-up, scroll, broadcast
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String num() {
        return text(controller.get().getWindow().getDecorView(), R.id.tv_num);
    }

    private int switchImage(int row) {
        return shadowOf(((ImageView) list(1).getChildAt(row).findViewById(R.id.img_switch)).getDrawable()).getCreatedFromResId();
    }

    /** The draw pass, which ends the pager's scroll (it never runs on its own here). */
    private void draw() {
        View decor = controller.get().getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void tabStripChangesPagesByTapAndSwipeAndTheCounterFollows() throws Exception {
        AppManagerActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.pagerFragmentTask);
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("UNINSTALL", ((TextView) strip.getChildAt(0)).getText());
        assertEquals("ADMINISTRATION", ((TextView) strip.getChildAt(1)).getText());

        strip.getChildAt(1).performClick();
        waitFor(() -> true);
        draw();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xffffffff, ((TextView) strip.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xff8c8c8c, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
        assertEquals("1", num()); // boot start: Alpha on, Beta off

        pager.beginFakeDrag(); // swipe right, back to page 0
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(pager.getWidth() / 15f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        pager.endFakeDrag();
        waitFor(() -> true);
        draw();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0xffffffff, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
        assertEquals("3", num());

        activity.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uninstallListsUserAppsWithSizesAndReloadsWhenOneIsRemoved() throws Exception {
        AppManagerActivity activity = open();
        ViewGroup loading = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(loading.getChildAt(0) instanceof ProgressBar); // the `dialog` layout
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View alpha = null;
        for (int i = 0; i < 3; i++) {
            View row = list(0).getChildAt(i);
            assertEquals("26.0 MB", text(row, R.id.app_size)); // cache 1 + code 20 + data 5
            assertTrue(((ImageView) row.findViewById(R.id.app_icon)).getDrawable() != null);
            alpha = text(row, R.id.app_name).equals("Alpha") ? row : alpha;
        }
        assertEquals("3", num()); // the app itself, Alpha and Beta
        assertEquals(3, MyApplication.getInstance().getStatus());

        alpha.findViewById(R.id.btn_uninstall).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.alpha"), delete.getData());

        shadowOf(pm).removePackage("com.alpha");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.alpha")));
        waitFor(() -> rows(0) == 2);
        assertEquals(2, rows(0));
        assertEquals("2", num());
    }

    @Test
    public void bootStartSwitchesFlipRowsAndBroadcastTheCountAlsoAfterASecondResume() throws Exception {
        open();
        assertEquals("Alpha", text(list(1).getChildAt(0), R.id.app_name));
        assertEquals("Beta", text(list(1).getChildAt(1), R.id.app_name));
        assertEquals(R.mipmap.open, switchImage(0));
        assertEquals(R.mipmap.close, switchImage(1));

        list(1).getChildAt(0).findViewById(R.id.img_switch).performClick(); // through su; pm may be missing
        waitFor(() -> true);
        assertEquals("Alpha: boot start off", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.close, switchImage(0));
        assertEquals("0", num());

        ListAdapter before = list(1).getAdapter();
        controller.pause().resume(); // reloads from the package manager, where nothing changed
        waitFor(() -> list(1).getAdapter() != before && rows(1) == 2);
        list(1).getChildAt(1).findViewById(R.id.img_switch).performClick();
        waitFor(() -> true);
        assertEquals("Beta: boot start on", ShadowToast.getTextOfLatestToast());
        assertEquals("2", num());
        assertEquals(2, MyApplication.getInstance().getLevel());
    }
}
