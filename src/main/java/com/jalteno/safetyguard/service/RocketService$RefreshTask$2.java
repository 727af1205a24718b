package com.jalteno.safetyguard.service;

class RocketService$RefreshTask$2 implements Runnable {
    final RocketService$RefreshTask task;

    RocketService$RefreshTask$2(RocketService$RefreshTask refreshTask) {
        task = refreshTask;
    }

    @Override
    public void run() {

        // When another app is on top, the ball and the launcher are hidden.
        task.service.removeBallView();

    }
}
