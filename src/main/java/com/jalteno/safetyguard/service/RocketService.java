/*
 * Keeps a floating ball in an overlay window that shows the share of memory in use and tints
 * itself red, yellow or white by that share. A Timer task checks every 500 ms whether a
 * home-screen app is at the top of the task stack, then posts to the main-thread Handler to add
 * the ball or take it away. Dragging the ball more than 20 px adds a launch pad at the bottom
 * centre. Releasing over the pad opens RocketActivity and removes the ball, while releasing
 * elsewhere snaps it to the nearer side edge and saves its place in the "config" preferences. A
 * tap opens SuppendDialogActivity, and a minute tick broadcast refreshes the tint and percentage.
 */
package com.jalteno.safetyguard.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalteno.safetyguard.activity.RocketActivity;
import com.jalteno.safetyguard.activity.SuppendDialogActivity;
import com.jalteno.safetyguard.uitls.AppUtil;
import rate.drarivio.PrefsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tool.clean.powercliner.R;

/**
 * 显示内存占用率的悬浮小球service，拖动小球到底部发射台松手即启动火箭界面
 * <需要权限>
 */

public class RocketService extends Service {
    /**
     * Obtained in onCreate from the application context, and used for every add, update and remove
     * of both overlay windows.
     */
    WindowManager windowManager;
    View ballView;
    TextView memoryText;
    ImageView ballImage;
    /**
     * These are static, so the pad view and its animation are shared by every instance;
     * removeLauncher and setLauncherReady act on whichever view showLauncher built last.
     */
    private static AnimationDrawable launchAnimation;
    static AnimationDrawable fireAnimation;

    private static View rocketView;

    private static int rocketHeight, rocketWidth;
    /**
     * Stops showLauncher from running more than once in a drag. Every ACTION_UP sets it back to
     * false, so the next drag adds a fresh pad.
     */
    boolean launcherShown = false;
    /**
     * Created while the service is constructed on the main thread, so Runnables posted from the
     * Timer thread change views on the main thread.
     */
    Handler handler = new Handler();
    /**
     * 1 means red (80% or more), 2 means yellow (61 to 79%), and 3 means white (60% or less).
     */
    int memLevel = 0;
    WindowManager.LayoutParams ballParams;
    private WindowManager.LayoutParams rocketParams;

    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set only in onCreate, from the default display's metrics.
     */
    int screenWidth;
    private int screenHeight;

    private Vibrator vibrator;
    private Timer refreshTimer;
    MyOnClickListener clickListener;


    private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);


    /**
     * With true, the pad gets a still image and any running pad animation stops. With false, it
     * gets the status_tip drawable, which is kept and started unless already running. Does nothing
     * until showLauncher has made a view.
     */
    private void setLauncherReady(boolean b) {
        if (rocketView != null) {
            if (b) {
                rocketView.setBackgroundResource(R.mipmap.desktop_bg_tips_3);
                if (launchAnimation != null)
                    launchAnimation.stop();
            } else {
                rocketView.setBackgroundResource(R.drawable.status_tip);
                launchAnimation = (AnimationDrawable) rocketView.getBackground();
                if (!launchAnimation.isRunning())
                    launchAnimation.start();
            }
        }
    }

    boolean dragging = false;

    /**
     * Takes raw screen pixels. Returns true only when x lies strictly inside the pad's horizontal
     * span and y is below its top edge. With a 400 by 160 px pad at (340, 1760), the point (540,
     * 1800) is inside and (300, 1800) is not. Each call also resets the pad image, and a hit
     * vibrates for 100 ms.
     */
    final boolean isInLaunchZone(float x, float y) {
        // Reads rocketParams, so showLauncher must have run first.
        if (x > rocketParams.x && x < rocketParams.x + rocketParams.width && y > rocketParams.y) {
            setLauncherReady(true);
            Log.d("RocketService", "is ready to launch.. " + true);
            vibrator.vibrate(100);
            return true;
        } else {
            setLauncherReady(false);
            return false;
        }
    }

    /**
     * <移除小球及背景View>
     */
    final void removeBallView() {
        // Only an attached ball is removed and its reference cleared, but the pad is removed in
        // every case.
        if (ballView != null && (ballView.getParent() != null)) {
            windowManager.removeView(ballView);
            // A null ballView is the signal ShowBall checks before rebuilding the ball.
            ballView = null;
        }
        removeLauncher();
    }

    /**
     * 显示背景View
     */
    final void showLauncher() {
        // Detaches any earlier pad before the reference is replaced, so two pads never stay on
        // screen.
        removeLauncher();
        rocketParams = new WindowManager.LayoutParams();
        rocketView = new ImageView(getApplicationContext());
        setLauncherReady(false);
        // 80 by 200 dp, converted to pixels.
        rocketParams.height = (int) PrefsUtil.dpToPx(getApplicationContext(), 80);
        rocketParams.width = (int) PrefsUtil.dpToPx(getApplicationContext(), 200);
        rocketHeight = rocketParams.height;
        rocketWidth = rocketParams.width;
        // Centred across the screen and flush with the bottom. On a 1080 by 1920 screen with a 400
        // by 160 px pad, x = 540 − 200 = 340 and y = 1920 − 160 = 1760.
        rocketParams.x = screenWidth / 2 - rocketWidth / 2;
        rocketParams.y = screenHeight - rocketHeight;
        rocketParams.gravity = Gravity.TOP | Gravity.LEFT;
        Log.d("RocketService", "create launcher. width::" + rocketView.getWidth());

        // Not focusable, so key input keeps going to the window underneath. The screen stays on
        // while the pad shows.
        rocketParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        rocketParams.format = PixelFormat.TRANSLUCENT;
        rocketParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        windowManager.addView(rocketView, rocketParams);

    }

    /**
     * <停止背景View>
     */
    final void removeLauncher() {
        // The static reference stays set after removal, and showLauncher replaces it.
        if (rocketView != null && rocketView.getParent() != null) {
            windowManager.removeView(rocketView);
        }
    }

    /*** 判断桌面程序是否已经在栈顶,桌面在栈顶返回ture***/
    final boolean isHomeOnTop() {
        // Asks for only the top task and checks whether its top activity's package is one of the
        // home packages.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List runningTaskInfos = activityManager.getRunningTasks(1);
        return getHomePackages().contains(((ActivityManager.RunningTaskInfo) runningTaskInfos.get(0)).topActivity.getPackageName());
    }

    /**
     * 返回所有桌面程序的包名
     ***/
    private List getHomePackages() {
        // Collects the package of every activity that answers MAIN with the HOME category. The
        // list is rebuilt on each call, and a timer tick can call it twice.
        List packageNames = new ArrayList();
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        Iterator iterator = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();

        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
            packageNames.add(resolveInfo.activityInfo.packageName);
        }

        return packageNames;
    }

    /**
     * 根据内存占用率设置小球颜色
     */
    public void updateMemoryLevel() {
        // Computed in double before truncating to an integer percent. With 4000 MB total and 1000
        // MB free, 3000 / 4000 × 100 = 75, giving yellow and level 2. A rate of exactly 60 falls
        // to white, and exactly 80 goes to red.
        long freeBytes = AppUtil.getAvailableMemory(this);
        long totalBytes = AppUtil.getTotalMemory(this);
        int UsageRate = (int) ((double) (totalBytes - freeBytes) / totalBytes * 100);
        if (UsageRate >= 80) {
            ballImage.setBackgroundResource(R.mipmap.ball_red);
            memLevel = 1;
        } else if ((60 < UsageRate) && (UsageRate < 80)) {
            ballImage.setBackgroundResource(R.mipmap.ball_yellow);
            memLevel = 2;
        } else {
            ballImage.setBackgroundResource(R.mipmap.ball_white);
            memLevel = 3;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /***
     * 创建完service后，调用onCreat()，再调用onStartCommand()，所以初始化工作只有放在onCreat()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // These screen sizes set the ball's default position, the pad placement and the edge snap.
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        clickListener = new MyOnClickListener(this);
        vibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);

        // ACTION_TIME_TICK reaches only receivers registered in code, which is why it is
        // registered here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        removeBallView();
        removeLauncher();

        unregisterReceiver(timeTickReceiver);
        // This throws if onStartCommand never ran, because the timer is created only there.
        refreshTimer.cancel();
        refreshTimer = null;
        // A refresh already queued would otherwise bring the ball back.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("RocketService", "on start command create icon");
        // Runs on every start request. createBallView first removes any existing ball, so repeated
        // starts leave a single ball.
        createBallView();
        // Created once per instance. The task runs at once and then every 500 ms on the Timer's
        // own thread.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new RefreshTask(this), 0, 500);
        }

        return super.onStartCommand(intent, 3, 2);
    }

    /**
     * Rebuilds the ball from scratch: new layout params, inflated layout, tint, percentage and
     * saved position. onStartCommand and ShowBall both rely on it removing the old ball first.
     */
    public void createBallView() {
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        removeBallView();
        ballParams = new WindowManager.LayoutParams();

        Log.e("RocketService", "creat icon is not null");
        ballView = View.inflate(this, R.layout.ball_layout, null);
        ballImage = (ImageView) ballView.findViewById(R.id.img_ball);
        memoryText = (TextView) ballView.findViewById(R.id.txt_Memory2);

        // updateMemoryLevel sets only the tint and returns nothing, so the rate is computed again
        // here for the text.
        updateMemoryLevel();
        long freeBytes = AppUtil.getAvailableMemory(this);
        long totalBytes = AppUtil.getTotalMemory(this);
        int UsageRate = (int) ((double) (totalBytes - freeBytes) / totalBytes * 100);

        memoryText.setText(UsageRate + "%");

        // Every touch goes to MyOnTouchListener, which returns true, so taps reach clickListener
        // only through that listener.
        ballView.setOnTouchListener(new MyOnTouchListener(this));
        ballParams.gravity = Gravity.TOP | Gravity.LEFT;
        // With nothing saved yet, the ball starts at the right edge, halfway down the screen.
        ballParams.x = (int) prefs.getFloat("x", screenWidth);
        ballParams.y = (int) prefs.getFloat("y", screenHeight / 2);

        ballParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ballParams.width =  WindowManager.LayoutParams.WRAP_CONTENT;

        ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        ballParams.format = PixelFormat.TRANSLUCENT;
        // KITKAT_WATCH is API 20. From that level up the window type is TYPE_TOAST, and below it
        // TYPE_PRIORITY_PHONE.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT_WATCH) {
            ballParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            ballParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        }
        windowManager.addView(ballView, ballParams);
    }

    //TimerTask与Timer ，继承TimerTask实现你的任务后，然后再调用Timer的schedule方法

    static class RefreshTask extends TimerTask {
        /**
         * The task runs on the Timer thread and leaves every view change to the service's Handler.
         */
        final RocketService service;

        RefreshTask(RocketService rocketService) {
            service = rocketService;
        }

        @Override
        public void run() {

            // The result is that the ball is shown only while a home app is on top and is hidden
            // otherwise.
            if (service.isHomeOnTop()) {
                service.handler.post(new ShowBall(this));
            } else if (!service.isHomeOnTop()) {
                service.handler.post(new HideBall(this));
            }
        }

        /**
         * Adds a ball only when none exists, so ticks while it is already up change nothing.
         */
        static class ShowBall implements Runnable {

            final RefreshTask task;

            ShowBall(RefreshTask refreshTask) {
                task = refreshTask;
            }

            @Override
            public void run() {

                if (task.service.ballView == null) {
                    Log.e("RocketService", "refresh task create icon, and the icon is null");
                    task.service.createBallView();
                }
            }
        }

        static class HideBall implements Runnable {
            final RefreshTask task;

            HideBall(RefreshTask refreshTask) {
                task = refreshTask;
            }

            @Override
            public void run() {

                // Repeats on every tick away from home. Once the ball is gone, this only re-checks
                // the pad.
                task.service.removeBallView();

            }
        }
    }

    /***
     * ACTION_TIME_TICK简单来说就是每一分钟广播一次，然后更新
     */
    static class TimeTickReceiver extends BroadcastReceiver {

        /**
         * Kept so the receiver can reach the service's views and memory figures.
         */
        final  RocketService service;

        TimeTickReceiver(RocketService rocketService){
           service=rocketService;
        }

        /**
         * Repeats updateMemoryLevel's thresholds and also refreshes the percentage text, once a
         * minute. It reads ballImage and memoryText, which exist only after createBallView has
         * run.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            long freeBytes = AppUtil.getAvailableMemory(service);
            long totalBytes = AppUtil.getTotalMemory(service);
            int UsageRate = (int) ((double) (totalBytes - freeBytes) / totalBytes * 100);
            if (UsageRate >= 80) {
                service.ballImage.setBackgroundResource(R.mipmap.ball_red);
                service.memLevel = 1;
            } else if ((60 < UsageRate) && (UsageRate < 80)) {
                service.ballImage.setBackgroundResource(R.mipmap.ball_yellow);
                service.memLevel = 2;
            } else {
                service.ballImage.setBackgroundResource(R.mipmap.ball_white);
                service.memLevel = 3;
            }
            service.memoryText.setText(UsageRate + "%");
        }
    }

    static class MyOnClickListener implements View.OnClickListener {
        final RocketService service;

        MyOnClickListener(RocketService rocketService) {
            service = rocketService;
        }

        public void onClick(View v) {
            Intent dialogIntent = new Intent();
            // NEW_TASK is needed because a Service context has no task of its own to start an
            // activity in.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialogIntent.setClass(service.getApplicationContext(), SuppendDialogActivity.class);
            service.startActivity(dialogIntent);
        }

    }

    static class MyOnTouchListener implements View.OnTouchListener {

        /**
         * View-local touch offsets into the ball, taken on ACTION_DOWN and used to keep the ball
         * under the finger during a drag.
         */
        float downX, downY;
        final RocketService service;
        public MyOnTouchListener(RocketService rocketService) {
            service = rocketService;
            downX = 0;
            downY = 0;
        }

        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // The percentage text is hidden while the ball is touched.
                    service.memoryText.setVisibility(View.GONE);
                    break;

                // A drag that ends in the launch zone launches the rocket, any other drag snaps
                // the ball to an edge, and no drag counts as a tap.
                case MotionEvent.ACTION_UP:
                    Log.d("RocketService", "action up");
                    if (service.dragging) {
                        service.dragging = false;
                        if (service.isInLaunchZone((int) event.getRawX(), (int) event.getRawY())) {
                            Intent rocketIntent = new Intent(service, RocketActivity.class);
                            rocketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            service.startActivity(rocketIntent);
                            service.removeBallView();
                        } else {
                            service.memoryText.setVisibility(View.VISIBLE);
                            Log.e("RocketService", "action up create icon.");
                            // The side is picked from the release point. With screenWidth 1080, a
                            // rawX of 540 or less gives x = 0, and anything above gives x = 1080.
                            if (event.getRawX() <= service.screenWidth / 2) // 在左边
                            {
                                service.ballParams.x = 0;
                                service.windowManager.updateViewLayout(service.ballView, service.ballParams);
                                service.prefsEditor.putFloat("x", 0.0F);
                            } else // 在右边
                            {
                                service.ballParams.x = service.screenWidth;
                                service.windowManager.updateViewLayout(service.ballView, service.ballParams);
                                service.prefsEditor.putFloat("x", service.screenWidth);
                            }
                            // Stores the finger's raw y minus the image height minus
                            // ballParams.height, which is WRAP_CONTENT (−2). With rawY 900 and a
                            // 100 px image, that is 900 − 100 + 2 = 802. ballParams.y is left as
                            // it was; createBallView reads the stored value next time.
                            service.prefsEditor.putFloat("y", (event.getRawY() - service.ballImage.getHeight() - service.ballParams.height));
                            service.prefsEditor.commit();
                            service.removeLauncher();
                            // Replaces the fire animation with white first, and then
                            // updateMemoryLevel picks the real tint.
                            service.ballImage.setBackgroundResource(R.mipmap.ball_white);
                            service.updateMemoryLevel();
                        }
                    } else {
                        // A touch with no drag is routed by hand, because onTouch consumes the
                        // event.
                        if (service.clickListener != null) {
                            service.clickListener.onClick(view);
                        }
                        service.prefsEditor.putFloat("y", (event.getRawY() - service.ballImage.getHeight() - service.ballParams.height));
                        service.prefsEditor.commit();
                    }
                    service.launcherShown = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    // A move counts as a drag once either axis is more than 20 px from the down
                    // point. Smaller moves leave everything unchanged.
                    if ((Math.abs(touchX - downX) > 20F) || (Math.abs(touchY - downY) > 20F)) {
                        if (!service.launcherShown) {
                            service.showLauncher();
                            service.launcherShown = true;
                        }
                        service.dragging = true;
                        // The fire animation is set and started again on every qualifying move.
                        service.ballImage.setBackgroundResource(R.drawable.rocket_fire);
                        service.fireAnimation = (AnimationDrawable) service.ballImage.getBackground();
                        service.fireAnimation.start();
                        float x = event.getRawX();
                        float y = (event.getRawY() - service.ballImage.getHeight() - service.ballParams.height);
                        // Keeps the finger at the same offset into the ball as at ACTION_DOWN,
                        // with x shifted left by a quarter of the image width. y uses the same
                        // height correction as the saved y.
                        service.ballParams.x = (int) ((x - downX) - service.ballImage.getWidth() / 4);
                        service.ballParams.y = (int) (y - downY);
                        // Applied after the new x and y are set, so each move draws where it is.
                        service.windowManager.updateViewLayout(service.ballView, service.ballParams);
                        // Used only for its effects on the pad image and vibration. The drop
                        // decision is made again on ACTION_UP.
                        service.isInLaunchZone(event.getRawX(), event.getRawY());
                        break;
                    }

            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }

    }
}
