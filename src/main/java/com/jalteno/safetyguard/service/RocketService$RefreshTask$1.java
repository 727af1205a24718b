package com.jalteno.safetyguard.service;

import android.util.Log;

class RocketService$RefreshTask$1 implements Runnable {

    final RocketService$RefreshTask task;

    RocketService$RefreshTask$1(RocketService$RefreshTask refreshTask) {
        task = refreshTask;
    }

    @Override
    public void run() {

        // The ball is rebuilt only when it is missing, so having home on top every 500 ms does not
        // recreate an existing ball.
        if (task.service.ballView == null) {
            Log.e("RocketService", "refresh task create icon, and the icon is null");
            task.service.createBallView();
        }
    }
}
