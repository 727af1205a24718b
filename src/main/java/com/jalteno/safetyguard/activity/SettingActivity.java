/*
 * Settings screen with two switches stored in the "setting" preferences and an exit button.
 * initViews reads "flag" and "islock" and draws each switch as open or close. onClick flips a
 * switch, updates its image and puts the new value in the shared editor, and every click ends with
 * editor.commit. Only the window switch also starts or stops RocketService.
 */
package com.jalteno.safetyguard.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalteno.safetyguard.application.MyApplication;
import com.jalteno.safetyguard.base.MyBaseActivity;
import com.jalteno.safetyguard.service.RocketService;

import rate.drarivio.RateDialog;
import rate.drarivio.SSButtonPressListener;

import tool.clean.powercliner.R;

/**
 * 设置
 */
public class SettingActivity extends MyBaseActivity implements View.OnClickListener {
	@InjectView(R.id.back)
	ImageView back;             //返回按钮
	@InjectView(R.id.img_window)
	ImageView imgWindow;        //一键加速开关
	@InjectView(R.id.img_lock)
	ImageView imgLock;          //屏幕锁开关
	@InjectView(R.id.btn_finish)
	Button btnFinish;           //退出按钮

	/**
	 * One editor is kept for the life of the screen; changes wait in it until the commit at the
	 * end of onClick.
	 */
	private SharedPreferences.Editor editor;
	private boolean windowEnabled = false;    //窗口标识符
	private boolean lockEnabled = false;      //锁屏全局标识符

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_setting);
		MyApplication.getInstance().registerActivity(this);
		ButterKnife.inject(this);
		back.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		imgWindow.setOnClickListener(this);
		imgLock.setOnClickListener(this);
		//获取“是否开启屏幕加速”的标识,并设置状态
		SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Both keys read as true when they have never been stored.
		windowEnabled = sharedPreferences.getBoolean("flag", true);
		lockEnabled = sharedPreferences.getBoolean("islock", true);
		if (windowEnabled) {
			imgWindow.setImageResource(R.mipmap.open);
			windowEnabled = true;
		} else {
			imgWindow.setImageResource(R.mipmap.close);
			windowEnabled = false;
		}

		if (lockEnabled) {
			imgLock.setImageResource(R.mipmap.open);
			lockEnabled = true;
		} else {
			imgLock.setImageResource(R.mipmap.close);
			lockEnabled = false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				startActivity(new Intent(this, MainActivity.class));
				finish();
				break;
			case R.id.img_window:
				Intent intent = new Intent();
				intent.setClass(this, RocketService.class);
				// The stored flag is written after the service call, so the preference and the
				// service change together on each tap.
				if (!windowEnabled) {
					imgWindow.setImageResource(R.mipmap.open);
					startService(intent);
					windowEnabled = true;
				} else {
					imgWindow.setImageResource(R.mipmap.close);
					stopService(intent);
					windowEnabled = false;
				}
				editor.putBoolean("flag", windowEnabled);
				break;
			case R.id.img_lock:
				// This switch only stores its value; nothing in this screen acts on it.
				if (!lockEnabled) {
					imgLock.setImageResource(R.mipmap.open);
					lockEnabled = true;
				} else {
					imgLock.setImageResource(R.mipmap.close);
					lockEnabled = false;
				}
				editor.putBoolean("islock", lockEnabled);
				break;
			case R.id.btn_finish:
				// Both dialog buttons end the app the same way: they call MyApplication's exitApp
				// and then end the process with System.exit(0).
				RateDialog.showRateDialog(this, true, new SSButtonPressListener() {
					@Override
					public void onPress(Dialog dialog) {
						MyApplication.getInstance().exitApp();
						System.exit(0);
					}
				}, new SSButtonPressListener() {
					@Override
					public void onPress(Dialog dialog) {
						MyApplication.getInstance().exitApp();
						System.exit(0);
					}
				}, null);
				break;
		}
		// Runs after every case and writes pending switch changes synchronously. For back and exit
		// there is nothing new to write.
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
	}
}
