/*
 * Application subclass holding an activity list plus status, level and process-name values set
 * from elsewhere. exitApp finishes every registered activity and then ends the process.
 */
package com.jalteno.safetyguard.application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application{

    private static MyApplication instance;
    private List activities = new ArrayList();
    private int status;
    private int level;
    private String processName;

    public MyApplication() {
    }
    /**
     * Creates an instance with the plain constructor on first call and returns that same object
     * afterwards.
     */
    public static MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
    public void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * Activities are finished in registration order before System.exit(0) ends the process with
     * status 0.
     */
    public void exitApp() {
        for (Object ac : activities) {
            ((Activity) ac).finish();
        }
        System.exit(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
