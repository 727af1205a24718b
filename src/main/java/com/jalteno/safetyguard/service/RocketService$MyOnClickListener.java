package com.jalteno.safetyguard.service;

import android.content.Intent;
import android.view.View;

import com.jalteno.safetyguard.activity.SuppendDialogActivity;

class RocketService$MyOnClickListener implements View.OnClickListener {
    final RocketService service;

    RocketService$MyOnClickListener(RocketService rocketService) {
        service = rocketService;
    }

    /**
     * A NEW_TASK flag is required because the activity is started from a Service context rather
     * than an Activity.
     */
    public void onClick(View v) {
        Intent suppendDialogActivity = new Intent();
        suppendDialogActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        suppendDialogActivity.setClass(service.getApplicationContext(), SuppendDialogActivity.class);
        service.startActivity(suppendDialogActivity);
    }

}
