/*
 * Lists the apps whose receivers take the boot-completed broadcast. A worker thread queries those
 * receivers through PackageManager, folds them into AutoStartInfo entries and posts the list as
 * message 0. The handler keeps the non-system entries, counts the enabled ones, stores that count
 * in MyApplication and installs a new AutoStartAdapter.
 */
package com.jalteno.safetyguard.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalteno.safetyguard.adapter.AutoStartAdapter;
import com.jalteno.safetyguard.application.MyApplication;
import com.jalteno.safetyguard.bean.AutoStartInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tool.clean.powercliner.R;

public class AutoStartManageFragmet extends Fragment {

    @InjectView(R.id.software_list)
    ListView softwareList;
    /**
     * Entries shown in the list; enabledStates holds their enabled flags at the same indices, and
     * only the handler clears and refills both.
     */
    List infos = new ArrayList();

    Context context;
    AutoStartAdapter adapter;

    List enabledStates = new ArrayList();

    /**
     * Each call starts its own thread and nothing stops an earlier one, so two quick resumes can
     * both post a list; the last message handled decides what is shown.
     */
    private void queryAutoStartApps() {
        Log.i("msg"," 1  没有");
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = context.getPackageManager();
                //取得所有接收开机广播的Receiver（包括已禁用的）
                List<ResolveInfo> resolveInfoList = packageManager.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), PackageManager.GET_DISABLED_COMPONENTS);
                // State of the group being built: it is seeded from the first receiver and
                // replaced each time the label changes.
                AutoStartInfo info = null;
                String label = "";
                String componentsName = "";
                Drawable icon = null;
                boolean isSystem = false;
                boolean isenable = true;
                List arrayList = new ArrayList();
                // With no receivers, no entry is made and an empty list is posted, which leaves
                // the shown list empty and the level at zero.
                if (resolveInfoList.size() > 0) {
                    label = resolveInfoList.get(0).loadLabel(packageManager).toString();
                    componentsName = resolveInfoList.get(0).activityInfo.packageName + "/" + resolveInfoList.get(0).activityInfo.name;
                    icon = resolveInfoList.get(0).loadIcon(packageManager);
                    // Only COMPONENT_ENABLED_STATE_DISABLED counts as off; the default, enabled
                    // and any other state count as on.
                    int enable = packageManager.getComponentEnabledSetting(new ComponentName(resolveInfoList.get(0).activityInfo.packageName, resolveInfoList.get(0).activityInfo.name));

                    if (enable == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        isenable = false;
                    } else {
                        isenable = true;
                    }

                    // The handler hides the entries of system apps.
                    if ((resolveInfoList.get(0).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                        isSystem = false;
                    else
                        isSystem = true;

                    //相邻且标签相同的Receiver合并为一项，组件名用";"连接
                    for (int i = 1; i < resolveInfoList.size(); i++) {
                        info = new AutoStartInfo();
                        // Example: labels A, A, B give entry A with components "p/R1;p/R2", then B
                        // is emitted after the loop; a label that comes back later, as in A, B, A,
                        // makes a second A entry.
                        if (label.equals(resolveInfoList.get(i).loadLabel(packageManager).toString())) {

                            // A merged group keeps the icon, enabled flag and system flag of its
                            // first receiver.
                            componentsName += ";" + resolveInfoList.get(i).activityInfo.packageName + "/" + resolveInfoList.get(i).activityInfo.name;

                        } else {
                            // The previous group is emitted here, before receiver i overwrites the
                            // shared state.
                            info.setLabel(label);
                            info.setSystemApp(isSystem);
                            info.setEnabled(isenable);
                            info.setIcon(icon);
                            info.setComponents(componentsName);
                            arrayList.add(info);
                            label = resolveInfoList.get(i).loadLabel(packageManager).toString();
                            componentsName = resolveInfoList.get(i).activityInfo.packageName + "/" + resolveInfoList.get(i).activityInfo.name;
                            icon = resolveInfoList.get(i).loadIcon(packageManager);

                            int enable1 = packageManager.getComponentEnabledSetting(new ComponentName(resolveInfoList.get(i).activityInfo.packageName, resolveInfoList.get(i).activityInfo.name));

                            if (enable1 == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                                isenable = false;
                            } else {
                                isenable = true;
                            }

                            if ((resolveInfoList.get(i).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                                isSystem = false;
                            else
                                isSystem = true;
                        }
                    }
                    // The last group is never emitted inside the loop, so it is added here; with a
                    // single receiver this is the only entry.
                    info = new AutoStartInfo();
                    info.setLabel(label);
                    info.setSystemApp(isSystem);
                    info.setEnabled(isenable);
                    info.setIcon(icon);
                    info.setComponents(componentsName);
                    arrayList.add(info);
                }
                Log.i("msg"," 2  没有"+arrayList.size());
                // what 0 is the case the handler acts on; the worker does not touch the list after
                // handing it over.
                Message message = new Message();
                message.obj = arrayList;
                message.what = 0;
                handler.sendMessage(message);
            }
        }).start();


    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so
     * handleMessage runs there and not on the worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    List queried = (List) msg.obj;
                    Log.i("msg",queried.size()+"   没有");
                    AutoStartInfo info;
                    // Clearing first makes a repeat query replace the list rather than append to
                    // it.
                    infos.clear();
                    enabledStates.clear();
                    // Counts enabled non-system entries: three user entries with two enabled give
                    // a level of 2.
                    int level = 0;

                    for (Iterator it =queried.iterator(); it.hasNext();){
                        info = (AutoStartInfo) it.next();
                        if (! info.isSystemApp()) {
                            infos.add(info);
                            enabledStates.add(info.isEnabled());
                            if (info.isEnabled())
                                level++;
                        }
                    }
                    MyApplication.getInstance().setLevel(level);
                    // A new adapter is built on each result, over the same list objects held in
                    // the fields.
                    adapter = new AutoStartAdapter(context, infos,enabledStates);
                    // The view may be gone by the time the query reports.
                    if (softwareList != null)
                        softwareList.setAdapter(adapter);

                    break;
                default:

                    break;
            }
        }
    };






    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_autostartmanage, container, false);
        // The context must be set before onResume() starts the query thread, which reads it.
        context = getActivity();
        // Needs the inflated view, so it comes after inflate().
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets softwareList back to null, the case the handler checks before setting the adapter.
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from scratch every time onResume() is called.
        queryAutoStartApps();

    }

    public static interface  MyMessage2{
        void showMessage(int count);
    }
}
