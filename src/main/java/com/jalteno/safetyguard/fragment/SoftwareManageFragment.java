/*
 * Shows installed non-system apps with their sizes and reports their count and total size.
 * onCreateView() looks up the size method by reflection, starts a MyAsynTask and registers a
 * receiver that starts another task on each package add, removal or change; onDestroyView()
 * cancels the latest task and unregisters the receiver. Each task loads every package on a worker
 * thread and waits until each size callback or failure has counted down a latch. Then, on the main
 * thread, it keeps the selected apps, sums their sizes, stores the results in MyApplication, calls
 * messageCallback and installs a new SoftwareAdapter.
 */
package com.jalteno.safetyguard.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalteno.safetyguard.adapter.SoftwareAdapter;
import com.jalteno.safetyguard.application.MyApplication;
import com.jalteno.safetyguard.bean.AppInfo;
import com.jalteno.safetyguard.activity.SuppendDialogActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import me.drakeet.materialdialog.MaterialDialog;

import tool.clean.powercliner.R;

public class SoftwareManageFragment extends Fragment {


    MyAsynTask asyncTask;
    @InjectView(R.id.software_list)
    public ListView softwareList;
    private List allApps = null;

    /**
     * Must be called before the first load finishes: with a null callback, showResults() throws
     * inside its try and the list is not filled.
     */
    public void setMessageCallback(MyMessage messageCallback) {
        this.messageCallback = messageCallback;
    }

    MyMessage messageCallback;

    Context context;
    SoftwareAdapter adapter;
    List appList = null;
    long totalSize;
    /**
     * Stays null if the lookup fails; each invoke then throws, is caught and counts the latch
     * down, and that app's size is never set.
     */
    Method packageSizeMethod;
    DeleteReceiver deleteReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_softwaremanage, container, false);
        ButterKnife.inject(this, view);
        context = getActivity();
        try {

            // Looked up on the runtime PackageManager class, taking a package name and a stats
            // observer.
            packageSizeMethod = context.getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // context must be set before execute(), since onPreExecute() runs on this thread at once
        // and builds the dialog from it.
        asyncTask = new MyAsynTask();
        asyncTask.execute();
        deleteReceiver = new DeleteReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so the filter matches them only with this
        // scheme.
        intentFilter.addDataScheme("package");
        getActivity().registerReceiver(deleteReceiver, intentFilter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) interrupts the worker, which ends the latch wait, and AsyncTask then skips
        // onPostExecute().
        asyncTask.cancel(true);
        getActivity().unregisterReceiver(deleteReceiver);
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    class MyAsynTask extends AsyncTask<Void, Void, List> {
        // Each task has its own, so one started while another loads cannot orphan it.
        MaterialDialog progressDialog;

        /**
         * Runs on the worker thread. selected marks non-system apps, the ones later counted;
         * enabled is false for apps installed on external storage.
         */
        protected List loadInstalledApps(Void... params) {
            PackageManager packageManager = context.getPackageManager();
            //用于存储已安装程序的信息
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            List<AppInfo> appList = new ArrayList<>();
            // One count per package; each package counts down once, either from its callback or
            // from the catch below.
            final CountDownLatch sizesLeft = new CountDownLatch(installedPackages.size());
            for (final PackageInfo info : installedPackages) {
                final AppInfo appInfo = new AppInfo();
                appInfo.setIcon(info.applicationInfo.loadIcon(packageManager));
                int flags = info.applicationInfo.flags;
                appInfo.setUid(info.applicationInfo.uid);
                //判断是否是系统软件
                if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    appInfo.setSelected(false);
                } else {
                    appInfo.setSelected(true);
                }
                //判断是否安装在外部存储
                if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                    appInfo.setEnabled(false);
                } else {
                    appInfo.setEnabled(true);
                }

                appInfo.setName(info.applicationInfo.loadLabel(packageManager).toString());
                String packageName = info.packageName;
                appInfo.setPackageName(packageName);
                appInfo.setVersionName(info.versionName);
                try {

                    // The size arrives by callback on another thread; the list is returned only
                    // once every size has come.
                    packageSizeMethod.invoke(context.getPackageManager(), packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                            synchronized (appInfo) {
                                // Example: cache 1,000, code 20,000 and data 5,000 bytes give a
                                // size of 26,000.
                                appInfo.setSize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);
                            }
                            sizesLeft.countDown();
                        }
                    });


                } catch (Exception e) {
                    // A failed call still counts down, or the await below would never return.
                    sizesLeft.countDown();
                }
                // Added before its size arrives; the callback fills the size in later.
                appList.add(appInfo);
            }
            try {
                sizesLeft.await();
            } catch (InterruptedException e) {
                // Cancelled with the view; no result is delivered.
            }
            return appList;
        }

        /**
         * Runs on the main thread through onPostExecute(). Only selected apps are kept and summed:
         * two user apps of 26,000 and 4,000 bytes give count 2 and totalSize 30,000, while system
         * apps add nothing.
         */
        protected void showResults(List result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Any exception here, such as a null softwareList after the view is gone, ends the
            // update silently, after the dialog has already been dismissed.
            try {
                // appList and totalSize are fields, so each run replaces the previous results.
                appList = new ArrayList();
                totalSize = 0;
                for (Object o : result) {

                    AppInfo app = (AppInfo) o;
                    if (app.isSelected()) {
                        totalSize = totalSize + app.getSize();
                        appList.add(app);
                    }
                }
                String sizeStr = SuppendDialogActivity.formatSize(totalSize);
                int count = appList.size();
                //卸载个数 和 卸载内存
                MyApplication.getInstance().setProcessName(sizeStr);
                // The formatted size and the count go to the application object, then the same
                // pair goes to messageCallback.
                MyApplication.getInstance().setStatus(count);
                messageCallback.showMessage(count, sizeStr);
                adapter = new SoftwareAdapter(context, appList);
                softwareList.setAdapter(adapter);
            } catch (Exception e) {

            }


        }

        @Override
        protected List doInBackground(Void... params) {
            return loadInstalledApps(params);
        }

        @Override
        protected void onPostExecute(List result) {
            showResults(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the thread that called execute(), before the worker starts; only
            // showResults() dismisses the dialog.
            progressDialog = new MaterialDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
            progressDialog.setContentView(view);
            progressDialog.show();
        }


    }

    /**
     * Registered for package add, remove and change broadcasts only while the view exists.
     */
    class DeleteReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Each package change starts a fresh task; asyncTask then points at the newest one,
            // which is the one cancelled in onDestroyView().
            asyncTask = new MyAsynTask();
            asyncTask.execute();
        }
    }

    /**
     * Receives the number of non-system apps and their total size as formatted by
     * SuppendDialogActivity.formatSize().
     */
    public interface MyMessage {


        void showMessage(int count, String size);

    }
}
