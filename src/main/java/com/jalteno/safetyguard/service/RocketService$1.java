package com.jalteno.safetyguard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalteno.safetyguard.uitls.AppUtil;

import tool.clean.powercliner.R;

/***
 * ACTION_TIME_TICK简单来说就是每一分钟广播一次，然后更新
 */
class RocketService$1 extends BroadcastReceiver {

    final  RocketService service;

    RocketService$1(RocketService rocketService){
       service=rocketService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The same thresholds as updateMemoryLevel apply: 80 and above is red, 61 to 79 is yellow,
        // and everything else is white.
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
};
