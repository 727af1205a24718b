package com.jalteno.safetyguard.service;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jalteno.safetyguard.activity.RocketActivity;

import tool.clean.powercliner.R;

class RocketService$MyOnTouchListener implements View.OnTouchListener {

    float downX, downY;
    final RocketService service;
    public RocketService$MyOnTouchListener(RocketService rocketService) {
        service = rocketService;
        downX = 0;
        downY = 0;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Action codes: 0 is DOWN, 1 is UP and 2 is MOVE.
        switch (event.getAction()) {
            case 0: // '\0'
                downX = event.getX();
                downY = event.getY();
                // 8 is View.GONE, which hides the percentage text while the ball is touched. 0 is
                // VISIBLE.
                service.memoryText.setVisibility(8);
                break;

            case 1: // '\001'
                Log.d("RocketService", "action up");
                // A release counts as a drag only if some move exceeded the 20 px slop; otherwise
                // it is treated as a tap and opens the click dialog.
                if (service.dragging) {
                    service.dragging = false;
                    // Launching starts the rocket screen and removes the ball. The refresh task
                    // later recreates it while the home screen is on top.
                    if (service.isInLaunchZone((int) event.getRawX(), (int) event.getRawY())) {
                        Intent RocketActivity = new Intent(service, RocketActivity.class);
                        RocketActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(RocketActivity);
                        service.removeBallView();
                    } else {
                        service.memoryText.setVisibility(0);
                        Log.e("RocketService", "action up create icon.");
                        // On release, the ball snaps to the nearer side edge, and that edge is
                        // saved so the ball reappears there.
                        if (event.getRawX() <= (float) (service.screenWidth / 2)) // 在左边
                        {
                            service.ballParams.x = 0;
                            service.windowManager.updateViewLayout(service.ballView, service.ballParams);
                            service.prefsEditor.putFloat("x", 0.0F);
                        } else // 在右边
                        {
                            service.ballParams.x = service.screenWidth;
                            service.windowManager.updateViewLayout(service.ballView, service.ballParams);
                            service.prefsEditor.putFloat("x", service.screenWidth);
                        }
                        // Y is saved in the same coordinate form used during the drag.
                        // ballParams.height is WRAP_CONTENT, which is -2, so this subtraction adds
                        // 2 px.
                        service.prefsEditor.putFloat("y", (event.getRawY() - (float) service.ballImage.getHeight() - (float) service.ballParams.height));
                        service.prefsEditor.commit();
                        service.removeLauncher();
                        service.ballImage.setBackgroundResource(R.mipmap.ball_white);
                        service.updateMemoryLevel();
                    }
                } else {
                    if (service.clickListener != null) {
                        service.clickListener.onClick(view);
                    }
                    service.prefsEditor.putFloat("y", (event.getRawY() - (float) service.ballImage.getHeight() - (float) service.ballParams.height));
                    service.prefsEditor.commit();
                }
                // Clearing this flag lets the next drag show the launcher again.
                service.launcherShown = false;
                break;
            case 2: // '\002'
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                // The movement is measured against the down point in view-local coordinates. Small
                // jitter under 20 px does not start a drag.
                if ((Math.abs(touchX - downX) > 20F) || (Math.abs(touchY - downY) > 20F)) {
                    if (!service.launcherShown) {
                        service.showLauncher();
                        service.launcherShown = true;
                    }
                    service.dragging = true;
                    service.ballImage.setBackgroundResource(R.drawable.rocket_fire);
                    service.fireAnimation = (AnimationDrawable) service.ballImage.getBackground();
                    service.fireAnimation.start();
                    float x = event.getRawX();
                    float y = (event.getRawY() - (float) service.ballImage.getHeight() - (float) service.ballParams.height);
                    service.ballParams.x = (int) ((x - downX) - (float) (service.ballImage.getWidth() / 4));
                    service.ballParams.y = (int) (y - downY);
                    // Applied after the new x and y are set, so each move draws where it is.
                    service.windowManager.updateViewLayout(service.ballView, service.ballParams);
                    service.isInLaunchZone(event.getRawX(), event.getRawY());
                    break;
                }

        }
        return true;
    }

}
