/*
 * Plays a rocket launch over clouds, then ends background processes and closes itself. onStart
 * starts the rocket_fire frame animation on the rocket and the rocket_up flight. When the flight
 * ends, the activity shows a toast, calls KillProgress.killProcesses, starts RocketService if it
 * is not running, and fades the cloud layout out. The end of that fade hides the images and calls
 * finish.
 */
package com.jalteno.safetyguard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalteno.safetyguard.service.RocketService;
import com.jalteno.safetyguard.uitls.KillProgress;
import com.jalteno.safetyguard.uitls.ServiceUtil;

import tool.clean.powercliner.R;

/**
 * 桌面一键加速
 */
public class RocketActivity extends Activity {

	/**
	 * Holds the frame animation that onStart takes from the rocket's background.
	 */
	private AnimationDrawable rocketAnimation;    //火箭动画

	ImageView rocketImage;    //火箭
	ImageView cloudImage;    //云
	ImageView cloudLineImage;    //云线
	private RelativeLayout cloudLayout;    //云父布局

	private void initViews() {
		rocketImage = (ImageView) findViewById(R.id.iv_rocket);
		cloudImage = (ImageView) findViewById(R.id.iv_cloud);
		cloudLineImage = (ImageView) findViewById(R.id.iv_cloud_line);
		cloudLayout = (RelativeLayout) findViewById(R.id.rl_cloud);

	}

	private void showRocket() {
		// Only reveals the rocket; the motion starts in onStart.
		rocketImage.setPressed(true);
		rocketImage.setFocusable(true);
		rocketImage.setVisibility(View.VISIBLE);

	}

	//开始飞
	private void startFlying() {
		Log.e("RocketActivity", "fly....");
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_up);
		// Fill-after keeps the rocket at the end position of rocket_up instead of snapping back
		// while the clouds fade.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The clouds fade in as the flight starts. The cloud goes from 0.1 to full over
				// 500 ms, and its line goes from 0 to full starting 250 ms later, so both are done
				// at 750 ms.
				AlphaAnimation animation1 = new AlphaAnimation(.1f, 1.0f);
				animation1.setDuration(500);
				Animation animation2 = new AlphaAnimation(0f, 1.0f);
				animation2.setDuration(500);
				animation2.setStartOffset(250);
				cloudImage.startAnimation(animation1);
				cloudLineImage.startAnimation(animation2);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Toast.makeText(RocketActivity.this, getString(R.string.clean3), Toast.LENGTH_SHORT).show();
				fadeOutClouds();
				// After the kill, RocketService is started only if ServiceUtil reports that it is
				// not already running.
				KillProgress.killProcesses(RocketActivity.this);

				//开启Service
				if (!ServiceUtil.isServiceRunning(RocketActivity.this, RocketService.class)) {
					Intent intent = new Intent(getApplicationContext(), RocketService.class);
					startService(intent);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		rocketImage.startAnimation(animation);
		// The clouds become visible right after the flight starts; their alpha animations begin in
		// onAnimationStart.
		showClouds();
	}

	//显示云
	private void showClouds() {
		cloudImage.setVisibility(View.VISIBLE);
		cloudLineImage.setVisibility(View.VISIBLE);
	}

	//隐藏云
	final void fadeOutClouds() {
		// Fades the whole cloud layout from opaque to clear over 1000 ms, easing in and out, and
		// holds it clear. finish runs only when this fade ends, about a second after the flight.
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rocketImage.setVisibility(View.GONE);
				cloudImage.setVisibility(View.GONE);
				cloudLineImage.setVisibility(View.GONE);
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		cloudLayout.startAnimation(animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rocket);
		initViews();
		showRocket();
	}

	@Override
	protected void onStart() {
		super.onStart();
		rocketImage.setBackgroundResource(R.drawable.rocket_fire);
		// The cast requires rocket_fire to be a frame-animation drawable.
		rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
		rocketAnimation.start();
		startFlying();
	}
}
