/*
 * Shows a small panel with free memory, the count of running processes and the share of RAM in
 * use, and starts a cleanup when the center image is tapped. A tap spins the image, and a worker
 * thread schedules two TimerTasks on one Timer. One asks each installed package for its cache size
 * through a hidden PackageManager method and then asks the system to free storage; the other kills
 * background processes outside a fixed exclusion list. Both report through the Handler with
 * message 1, which updates the summary and counts and stops the spin, while message 2 redraws the
 * used-memory percentage. The other buttons open another screen and close this one, and closing it
 * starts RocketService if it is not running.
 */
package com.jalteno.safetyguard.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalteno.safetyguard.service.RocketService;
import com.jalteno.safetyguard.uitls.AppUtil;
import com.jalteno.safetyguard.uitls.MemInfoReader;
import com.jalteno.safetyguard.uitls.ServiceUtil;
import com.jalteno.safetyguard.uitls.T;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tool.clean.powercliner.R;

/**
 * 类似小火箭的功能，点击后
 * 在给定收缩的范围区域里显示相关信息
 */
public class SuppendDialogActivity extends Activity implements View.OnClickListener {


    @InjectView(R.id.img_home)
    ImageView imgHome;
    @InjectView(R.id.img_setting)
    ImageView imgSetting;
    @InjectView(R.id.layout1)
    LinearLayout layout1;
    @InjectView(R.id.layout2)
    LinearLayout layout2;
    @InjectView(R.id.phone_accelerate)
    LinearLayout phoneAccelerate;
    @InjectView(R.id.ccleaner)
    LinearLayout ccleaner;
    @InjectView(R.id.appmanager)
    LinearLayout appmanager;
    @InjectView(R.id.image)
    ImageView image;
    @InjectView(R.id.mTxtMemory)
    TextView mTxtMemory;
    @InjectView(R.id.mProcessCount)
    TextView mProcessCount;
    @InjectView(R.id.root)
    RelativeLayout root;
    @InjectView(R.id.tv_memory)
    TextView tvMemory;

    /**
     * 清理过的缓存大小
     */
    long cleanedBytes = 0l;
    /**
     * 这个是包管理，不管是安装的还是卸载的，
     * 都会用到它
     */
    private PackageManager packageManager = null;
    /**
     * 结果提示的格式：清理的进程数、清理的缓存大小、内存大小
     */
    String summaryFormat;
    /**
     * 消灭的进程数量
     */
    int killedCount = 0;
    /**
     * 清理的进程和消灭进程产生的内容
     */
    String summaryText = "";
    /**
     * 初始化的进程数量
     */
    int initialProcessCount;
    /**
     * 旋转动画
     */
    ObjectAnimator rotationAnimator;
    /**
     * 处理信息
     */
    Handler handler = new Handler() {

        // The Handler is created as a field while the activity is built on the main thread, so
        // this runs there, and it is the only way the Timer and binder threads' results reach the
        // views.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Message 1 is posted once for each killed process and once for each package whose
                // cache raises cleanedBytes. It can therefore arrive many times in one cleanup,
                // and each time it re-reads the current totals.
                case 1:

                    // summaryFormat receives, in this order, the kill count, the formatted cache
                    // total and the formatted free memory.
                    summaryText = String.format(
                            summaryFormat, killedCount, formatSize(cleanedBytes), formatSize(getFreeMemory()));
                    // Shows how many filtered processes have gone since onCreate: 20 at start and
                    // 14 now gives "6". abs keeps the value positive if more are running than at
                    // start.
                    mProcessCount.setText("" + Math.abs(initialProcessCount - countRunningProcesses()));
                    mTxtMemory.setText("" + formatSize(getFreeMemory()));
                    // T.show gets the summary on every message 1, so it repeats as the totals
                    // grow.
                    T.show(SuppendDialogActivity.this, summaryText);
                    /**
                     * 停止旋转动画和图片的设置
                     */
                    rotationAnimator.cancel();
                    // Brings back the percentage that onClick hid, and restores the idle image
                    // that onClick swapped out.
                    tvMemory.setVisibility(View.VISIBLE);
                    image.setImageResource(R.mipmap.round_s);
                    // The percentage shown again is read anew, after what has been cleaned.
                    sendEmptyMessage(2);
                    break;
                // Message 2 recomputes used RAM as a whole percent from AppUtil's total and
                // available sizes.
                case 2:
                    long availMemory = AppUtil.getAvailableMemory(SuppendDialogActivity.this);
                    long totalMemory = AppUtil.getTotalMemory(SuppendDialogActivity.this);
                    // With a total of 4,000,000,000 bytes and 1,000,000,000 available, 3e9 / 4e9 ×
                    // 100 = 75 gives "75%". The int cast drops the fraction, so 75.9 also shows as
                    // 75.
                    tvMemory.setText((int) ((double) (totalMemory - availMemory) / totalMemory * 100) + "%");
                    break;
            }
        }
    };

    /**
     * 累计各应用的缓存大小
     */
    private IPackageStatsObserver.Stub statsObserver =

            new IPackageStatsObserver.Stub() {
                // stats.cacheSize is added whether or not succeeded is true.
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    // Observer callbacks arrive on binder threads, several at once, so cleanedBytes
                    // is added to under a lock, and the Handler is needed to touch views. A
                    // package with zero cache leaves the total unchanged and posts nothing.
                    synchronized (SuppendDialogActivity.this) {
                        long lastCleanedBytes = cleanedBytes;
                        cleanedBytes += stats.cacheSize;
                        if (lastCleanedBytes != cleanedBytes) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            };

    /**
     * 定时器
     */
    private Timer timer = new Timer();

    /**
     * Picks the largest unit the size reaches, in steps of 1024. 1,572,864 gives "1.5 MB";
     * 157,286,400 gives 150.0, which is above 100 and so shows as "150 MB" with no decimal; 512
     * gives "512 B". String.format uses the default locale, so the decimal mark can be a comma.
     */
    public static String formatSize(long size) {
        final long MM = 1024 * 1024;
        final long GG = MM * 1024;
        String qSize;

        if (size >= GG) {
            // The GB case always keeps one decimal, however large the value.
            qSize = String.format("%.1f GB", (float) size / GG);
        } else if (size >= MM) {
            float f = (float) size / MM;
            qSize = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= 1024) {
            float f = (float) size / 1024;
            qSize = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            qSize = String.format("%d B", size);
        return qSize;
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // All six views send their clicks to onClick, which tells them apart by id.
        phoneAccelerate.setOnClickListener(this);
        ccleaner.setOnClickListener(this);
        appmanager.setOnClickListener(this);

        imgHome.setOnClickListener(this);
        imgSetting.setOnClickListener(this);

        image.setOnClickListener(this);

        // A parent's touch listener only receives touches that no child consumed. Taps on the
        // clickable children therefore don't close the panel, but a touch anywhere else on root
        // finishes the activity at once.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                finish();
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
    }

    /**
     * activity跳转，并结束掉自身
     *
     * @param clazz
     */
    private void startActivityAndFinish(Class clazz) {
        // Finishing right after starting keeps this panel out of the back stack behind the new
        // screen.
        Intent it = new Intent(SuppendDialogActivity.this, clazz);
        startActivity(it);
        finish();
    }

    /**
     * 查询包大小(反射)
     * 具体执行看PackageManager这个java类中的声明
     */
    private void queryPackageSize(String pkgName) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // A null or empty name is skipped silently: no query is made and no callback follows.
        if (!TextUtils.isEmpty(pkgName)) {
            if (packageManager == null) {
                packageManager = getBaseContext().getPackageManager();
            }
            // getMethod looks the method up on the runtime class of the PackageManager. The result
            // comes back later through statsObserver on a binder thread, not as a return value.
            try {
                //使用反射机制得到PackageManager中的隐藏方法getPackageSizeInfo
                packageManager.getClass().getMethod("getPackageSizeInfo", String.class,
                        IPackageStatsObserver.class).
                        invoke(packageManager, pkgName, statsObserver);
            } catch (Exception e) {
                Log.wtf("tag", "queryPkgSize()-->NoSuchMethodException");
                e.printStackTrace();
                // The exception is rethrown after logging so the caller can decide what to do;
                // queryAllPackageSizes catches it for each package and moves on.
                throw e;
            }
        }
    }

    /**
     * 开始旋转动画
     */
    private void startRotateAnimation() {
        // Each 700 ms cycle swings the image 60 degrees one way, back to 0 and then 60 the other
        // way, and then restarts from 0.
        float distance = 60;
        rotationAnimator = ObjectAnimator.ofFloat(image, "rotation",
                0f, distance, 0f, -distance);
        rotationAnimator.setDuration(700);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        // With INFINITE repeats the spin lasts until message 1 cancels it; if no message 1
        // arrives, it keeps turning.
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.start();
    }

    /**
     * Holds the last scheduled cleanup task so that a new tap can cancel it if it hasn't started
     * yet.
     */
    private TimerTask clearCacheTask;

    /**
     * 开始清除缓存
     */
    final void startClearCache() {
        // cancel only stops a task that is still waiting; a task already running finishes its
        // work.
        if (clearCacheTask != null) {
            clearCacheTask.cancel();
        }
        // A fresh task is needed because a TimerTask can be scheduled only once.
        clearCacheTask = new ClearCacheTask();
        // A delay of 0 queues the task on the Timer's single background thread. That thread runs
        // its tasks one at a time, so the cache cleanup and the process kill never overlap.
        timer.schedule(clearCacheTask, 0);
    }

    /**
     * 清除缓存的定时器
     */
    class ClearCacheTask extends TimerTask {

        @Override
        public void run() {
            try {
                // The 550 ms pause runs on the Timer thread, so the spin shows before any work
                // starts; an interrupt only cuts the pause short.
                Thread.sleep(550);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // freeStorage runs the package queries and the system call on this Timer thread, off
            // the main thread.
            freeStorage();
        }
    }

    private TimerTask killProcessTask;

    /**
     * 开始杀进程
     */
    final void startKillProcess() {
        if (killProcessTask != null) {
            killProcessTask.cancel();
        }
        killProcessTask = new KillProcessTask();
        timer.schedule(killProcessTask, 0);
    }

    /**
     * 杀进程的定时器类
     */
    class KillProcessTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Because both tasks share the Timer thread, this pause and the kills wait for any
                // task queued ahead of them to finish.
                Thread.sleep(550);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            killBackgroundApps();
        }
    }

    /**
     * 获取可用的RAM大小
     *
     * @return
     */
    final long getFreeMemory() {
        // A new reader is made on each call, so every call reads fresh figures.
        MemInfoReader memInfoReader = new MemInfoReader();
        memInfoReader.readMemInfo();

        // Free plus cached memory as read by MemInfoReader. The same value is shown as memory in
        // the UI and in the summary.
        return memInfoReader.getFreeSize() + memInfoReader.getCachedSize();
    }

    /**
     * 得到-》/data所在分区的总大小
     *
     * @return
     */
    private long getDataDirectorySize() {
        // Returns the total size of the partition that holds the data directory, not its used or
        // free space: block size times block count, so 4096 × 2,000,000 = 8,192,000,000 bytes.
        File path = Environment.getDataDirectory();
        long result = 0;
        // A null path gives 0.
        if (path == null) {
            result = 0l;
        } else {

            String storage = path.getPath();
            StatFs statFs = new StatFs(storage);
            //获得存储的block
            long blocksize = statFs.getBlockSize();
            //获得总共的block
            long blocksCount = statFs.getBlockCount();
            //结果即为分区总大小
            result = blocksize * blocksCount;
        }

        return result;
    }

    /**
     * 查询到有用的应用信息,并进行缓存查询和清理
     */
    private void queryAllPackageSizes() {
        // Fetches the PackageManager lazily; queryPackageSize and freeStorage also fill the same
        // field.
        if (packageManager == null) {
            //通过GetBaseContext得到包的管理器
            packageManager = getBaseContext().getPackageManager();
        }
        //在PackageManager.GET_UNINSTALLED_PACKAGES参数下所有未安装或已安装的程序及数据目录都已获取
        //这里通过getInstalledApplications()方法得到所有的程序信息集合
        List<ApplicationInfo> appInfos = packageManager.getInstalledApplications(
                PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);

        // Each package's query is caught on its own, so a failure is printed and the loop goes on
        // to the next package.
        for (ApplicationInfo appInfo : appInfos) {
            //得到程序包名
            String packageName = appInfo.packageName;
            try {
                queryPackageSize(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 杀掉后台应用，其中通过固定的进程名排除不能杀的进程
     */
    final void killBackgroundApps() {
        // Reset at the start of each run so the summary counts only this run's kills. It is
        // written on the Timer thread and read by message 1 on the main thread.
        killedCount = 0;
        //获得活动管理器
        ActivityManager activityManager =
                (ActivityManager) getBaseContext().getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
        //得到所有app的正在运行的应用程序信息集合
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        // Entries that are null or have no process name are passed over without being killed or
        // counted.
        for (ActivityManager.RunningAppProcessInfo runningApp : runningApps) {
            //得到每个应用信息
            if (null != runningApp && null != runningApp.processName && runningApp.processName.length() > 0) {
                //得到当前应用的进程名
                String processName = runningApp.processName;
                // Skips a fixed set of exact process names, this app's own package, and any name
                // starting with "com.lefter". countRunningProcesses uses the same list, so its
                // counts stay comparable with the kills.
                if ("system".equals(processName) ||
                        "launcher".equals(processName) ||
                        "android.process.media".equals(processName) ||
                        "android.process.acore".equals(processName) ||
                        "com.android.phone".equals(processName) ||
                        "com.fb.FileBrower".equals(processName) ||
                        "com.ott_pro.launcher".equals(processName)
                        || "com.ott_pro.upgrade".equals(processName)
                        || "com.example.airplay".equals(processName)
                        || "com.amlogic.mediacenter".equals(processName)
                        || "com.android.dreams.phototable".equals(processName)
                        || "com.amlogic.inputmethod.remote".equals(processName)
                        || getPackageName().equals(processName)
                        || processName.startsWith("com.lefter")) {
                    continue;
                }
                // Every remaining name is passed to killBackgroundProcesses and counted whether or
                // not the process actually ends, and each kill posts message 1 so the views update
                // as the loop goes.
                activityManager.killBackgroundProcesses(processName);
                //每个进程消灭计数自增
                killedCount += 1;
                //处理消息
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 计算进程数，其中通过固定的进程名排除不能杀的进程
     */
    final int countRunningProcesses() {
        // Counts in its own variable, so the kill total that the worker thread keeps in
        // killedCount is left alone.
        int runningCount = 0;
        //获得活动管理器
        ActivityManager activityManager =
                (ActivityManager) getBaseContext().getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
        //得到所有app的正在运行的应用程序信息集合
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        // Uses the same null and empty-name checks as killBackgroundApps, so a nameless entry is
        // neither counted here nor killed there.
        for (ActivityManager.RunningAppProcessInfo runningApp : runningApps) {
            //得到每个应用信息
            if (null != runningApp && null != runningApp.processName && runningApp.processName.length() > 0) {
                //得到当前应用的进程名
                String processName = runningApp.processName;
                if ("system".equals(processName) ||
                        "launcher".equals(processName) ||
                        "android.process.media".equals(processName) ||
                        "android.process.acore".equals(processName) ||
                        "com.android.phone".equals(processName) ||
                        "com.fb.FileBrower".equals(processName) ||
                        "com.ott_pro.launcher".equals(processName)
                        || "com.ott_pro.upgrade".equals(processName)
                        || "com.example.airplay".equals(processName)
                        || "com.amlogic.mediacenter".equals(processName)
                        || "com.android.dreams.phototable".equals(processName)
                        || "com.amlogic.inputmethod.remote".equals(processName)
                        || getPackageName().equals(processName)
                        || processName.startsWith("com.lefter")) {
                    continue;
                }
                runningCount += 1;
            }
        }
        return runningCount;
    }

    /**
     * 释放存储空间，通过反射调用freeStorageAndNotify
     */
    final void freeStorage() {
        // Reset before the queries so that cleanedBytes sums only this run's caches. statsObserver
        // callbacks may still arrive after this method returns.
        cleanedBytes = 0l;
        //查询所有包的缓存和清理通知
        queryAllPackageSizes();
        try {
            if (packageManager == null) {
                packageManager = getBaseContext().getPackageManager();
            }
            // freeStorageAndNotify is looked up by reflection with a long amount and an
            // IPackageDataObserver.
            Method method =
                    packageManager.getClass().getMethod("freeStorageAndNotify", long.class,
                            IPackageDataObserver.class);
            // The amount requested is the size of the whole data partition, taken from
            // getDataDirectorySize.
            long datasize = getDataDirectorySize();
            // The observer's callback does nothing, so completion is never reported; the UI
            // changes only through statsObserver and the kill loop.
            method.invoke(packageManager, datasize,
                    new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(
                                final String packageName, final boolean succeeded) {
                        }
                    });
        } catch (Exception e) {
            // A failure of the lookup or the call is only printed; cache totals from queries
            // already made still reach the UI.
            e.printStackTrace();
        }
    }

    /**
     * 回调式的监听后的事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the center image starts a cleanup; every other handled id opens its screen and
        // closes this one.
        switch (v.getId()) {

            case R.id.image:
                // Hides the percentage and shows the cleaning image while the spin runs; message 1
                // restores both.
                tvMemory.setVisibility(View.GONE);
                image.setImageResource(R.mipmap.clean);
                startRotateAnimation();
                // The worker thread only schedules the Timer tasks and returns immediately.
                // Message 2 therefore refreshes the percentage before any cleaning has happened;
                // each message 1 refreshes it again.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startClearCache();
                        startKillProcess();
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }).start();

                break;
            case R.id.phone_accelerate:
                startActivityAndFinish(PhoneAccelerateActivity.class);
                break;
            case R.id.ccleaner:
                startActivityAndFinish(CCleanerActivity.class);
                break;
            case R.id.appmanager:
                startActivityAndFinish(AppManagerActivity.class);
                break;

            case R.id.img_home:
                startActivityAndFinish(MainActivity.class);
                break;
            case R.id.img_setting:
                startActivityAndFinish(SettingActivity.class);
                break;

        }
    }

    /**
     * activity创建时执行
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_suppend);
        // Must follow setContentView, because injection looks the views up in that layout. It must
        // also come before bindClickListeners and the setText calls, which use the injected
        // fields.
        ButterKnife.inject(this);
        // Loaded before any cleanup can post message 1, which formats its summary with it.
        summaryFormat = getResources().getString(R.string.content);
        bindClickListeners();
        // Free memory here is free plus cached, the same figure that message 1 writes later.
        mTxtMemory.setText("" + formatSize(getFreeMemory()));
        mProcessCount.setText("" + countRunningProcesses());
        // The baseline for the difference that message 1 shows; it comes from a second count,
        // taken right after the one displayed.
        initialProcessCount = countRunningProcesses();

        long availMemory = AppUtil.getAvailableMemory(this);
        long totalMemory = AppUtil.getTotalMemory(this);
        // Uses the same formula as message 2, so the first value matches later refreshes.
        tvMemory.setText((int) ((double) (totalMemory - availMemory) / totalMemory * 100) + "%");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Whenever the panel closes, RocketService is started unless ServiceUtil reports it
        // already running.
        if (!ServiceUtil.isServiceRunning(this, RocketService.class)) {
            Intent rocketService = new Intent(getApplicationContext(), RocketService.class);
            startService(rocketService);
        }
    }
}
