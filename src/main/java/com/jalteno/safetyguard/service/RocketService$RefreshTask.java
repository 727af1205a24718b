package com.jalteno.safetyguard.service;

import java.util.TimerTask;

//TimerTask与Timer ，继承TimerTask实现你的任务后，然后再调用Timer的schedule方法

class RocketService$RefreshTask extends TimerTask {
    final RocketService service;

    RocketService$RefreshTask(RocketService rocketService) {
        service = rocketService;
    }

    /**
     * This runs on the Timer thread, so view changes are posted to the service's main-thread
     * handler.
     */
    @Override
    public void run() {

        if (service.isHomeOnTop()) {
            service.handler.post(new RocketService$RefreshTask$1(this));
        } else if (!service.isHomeOnTop()) {
            service.handler.post(new RocketService$RefreshTask$2(this));
        }
    }


}
