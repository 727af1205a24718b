package com.jalteno.safetyguard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalteno.safetyguard.application.MyApplication;

/**
 * Both actions carry an int extra "num" that becomes the stored level and the shown count.
 */
class AppManagerActivity$MyBroad extends BroadcastReceiver
{

    final AppManagerActivity activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("com.msg"))
        {
            // A missing "num" reads as 0; a missing extras bundle throws.
            int num = intent.getExtras().getInt("num");
            MyApplication.getInstance().setLevel(num);
            activity.tvNum.setText((new StringBuilder()).append("").append(num).toString());
            return;
        }
        if (intent.getAction().equals("com.msg1"))
        {
            int num = intent.getExtras().getInt("num");
            MyApplication.getInstance().setLevel(num);
            activity.tvNum.setText((new StringBuilder()).append("").append(num).toString());
            return;
        } else
        {
            return;
        }
    }

    AppManagerActivity$MyBroad(AppManagerActivity appmanageractivity)
    {
        activity = appmanageractivity;
    }
}
