/*
 * Bound service that gives its client the running processes, each with name, icon, memory and a
 * preselection, and kills a package's background processes on request. A client binds, gets the
 * service from ProcessServiceBinder, sets an OnPeocessActionListener and calls startScan. ScanTask
 * then walks the process list on a worker thread, reports progress for each process and hands over
 * the finished list. The listener is called on the main thread before, during and after the scan,
 * and killProcess passes straight through to ActivityManager.
 */
package com.jalteno.safetyguard.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Debug;
import android.os.IBinder;

import com.jalteno.safetyguard.bean.AppProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that scans the running processes off the main thread and kills them on request.
 */
public class CoreService extends Service {

    /**
     * Local binder: a client in the same process casts the IBinder to this type and calls
     * getService to call the service directly.
     */
    public class ProcessServiceBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }

    /**
     * Scan callbacks arrive on the main thread.
     */
    public static interface OnPeocessActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List result);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    private ProcessServiceBinder binder = new ProcessServiceBinder();
    /**
     * Read at each callback, so it can be set or replaced after startScan. When it is null, the
     * scan still runs but reports nothing.
     */
    private OnPeocessActionListener actionListener;
    ActivityManager activityManager;
    PackageManager packageManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both managers are fetched once here, so scans and kills work only after the service has
        // been created.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = getPackageManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setActionListener(OnPeocessActionListener listener) {
        actionListener = listener;
    }

    public void startScan() {
        // Each call starts a new task, and overlapping scans all report to the same listener.
        new ScanTask().execute();
    }

    public void killProcess(String packageName) {
        activityManager.killBackgroundProcesses(packageName);
    }

    /**
     * One AppProcessInfo per running process: package from the process name, label, icon, memory
     * in bytes, and selected set for system apps and processes of no known package.
     */
    class ScanTask extends AsyncTask<Void, Integer, List> {

        @Override
        protected void onPreExecute() {
            if (actionListener != null) {
                actionListener.onScanStarted(CoreService.this);
            }
        }

        @Override
        protected List doInBackground(Void... params) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            List<AppProcessInfo> list = new ArrayList<>();
            int current = 0;
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Progress counts from 1: with 5 processes the listener sees 1 of 5 through 5 of
                // 5, each before that process is examined.
                publishProgress(++current, processes.size());
                // A process name such as com.example:remote is cut at the colon to its package,
                // com.example, and uid and pid are copied from the process.
                AppProcessInfo info = new AppProcessInfo(process.processName.split(":")[0], process.uid, process.pid);
                try {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(info.packageName, 0);
                    info.name = appInfo.loadLabel(packageManager).toString();
                    info.icon = appInfo.loadIcon(packageManager);
                    // System apps start selected and other installed apps start unselected.
                    info.selected = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                } catch (PackageManager.NameNotFoundException e) {
                    // A process whose name matches no installed package uses that name as its
                    // label and starts selected.
                    info.name = info.packageName;
                    info.selected = true;
                }
                Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{process.pid});
                // getTotalPss is in kB, so multiplying by 1024 gives bytes: 2048 kB becomes
                // 2097152 bytes. The long literal makes the product a long instead of an int.
                info.memory = memoryInfos[0].getTotalPss() * 1024L;
                list.add(info);
            }
            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (actionListener != null) {
                actionListener.onScanProgressUpdated(CoreService.this, values[0], values[1]);
            }
        }

        @Override
        protected void onPostExecute(List result) {
            if (actionListener != null) {
                actionListener.onScanCompleted(CoreService.this, result);
            }
        }
    }
}
