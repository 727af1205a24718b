/*
 * Shows memory use, lists the background processes a scan finds, and ends the ones the user
 * checked. initViews binds CoreService; once it is connected, the activity registers as its
 * listener and starts a scan, and onScanCompleted fills processList, the list the adapter shows. A
 * tap on the accelerate button reaches the callback handed to AdManager.showAd, which kills the
 * checked packages. cleanTask then removes one row every 500 ms and finally shows a summary and
 * redraws the memory gauge. The finished flag makes the next tap close the screen instead.
 */
package com.jalteno.safetyguard.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalteno.safetyguard.adapter.ClearMemoryAdapter;
import com.jalteno.safetyguard.application.MyApplication;
import com.jalteno.safetyguard.base.MyBaseActivity;
import com.jalteno.safetyguard.bean.AppProcessInfo;
import com.jalteno.safetyguard.service.CoreService;
import com.jalteno.safetyguard.uitls.AppUtil;
import com.jalteno.safetyguard.view.WaveView;

import java.util.ArrayList;
import java.util.List;

import tool.clean.powercliner.R;

/**
 * 手机加速界面
 */
public class PhoneAccelerateActivity extends MyBaseActivity implements View.OnClickListener, CoreService.OnPeocessActionListener {
	@InjectView(R.id.btn_accelerates)
	Button btnAccelerates;
	@InjectView(R.id.list_app)
	ListView listApp;
	@InjectView(R.id.wave_view)
	WaveView waveView;
	@InjectView(R.id.tv_memory)
	TextView tvMemory;
	@InjectView(R.id.app_num)
	TextView appNum;
	@InjectView(R.id.scan_root2)
	RelativeLayout scanRoot2;
	@InjectView(R.id.scan_root3)
	RelativeLayout scanRoot3;
	@InjectView(R.id.software_layout)
	RelativeLayout softwareLayout;
	@InjectView(R.id.tv_clean)
	TextView tvClean;
	ValueAnimator memoryAnimator;
	ValueAnimator appCountAnimator;
	ClearMemoryAdapter adapter;
	CoreService coreService;
	List processList;
	@InjectView(R.id.back)
	ImageView back;
	@InjectView(R.id.img_round)
	ImageView imgRound;
	ObjectAnimator rotateAnimator;

	/**
	 * Sum of the memory values of the listed processes, rebuilt on each scan and reduced by
	 * freedMemory once cleanTask has emptied the list.
	 */
	long totalSize = 0;   //已用内存
	// 完成标志位
	boolean finished = false;
	// 清理个数
	int cleanedCount = 0;
	// 已释放内存
	long freedMemory = 0;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The listener is set before startScan so that the result of this scan can reach
			// onScanCompleted.
			coreService = ((CoreService.ProcessServiceBinder) service).getService();
			coreService.setActionListener(PhoneAccelerateActivity.this);
			coreService.startScan();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			coreService.setActionListener(null);
			coreService = null;
		}
	};

	private void initData() {
		// The adapter holds this same list object, so later code changes it in place and calls
		// notifyDataSetChanged rather than replacing it.
		processList = new ArrayList();
		adapter = new ClearMemoryAdapter(this, processList);
		// Binding is asynchronous: the scan starts only in onServiceConnected, after initViews has
		// returned.
		bindService(new Intent(this, CoreService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}


	private void initListeners() {
		back.setOnClickListener(this);
		btnAccelerates.setOnClickListener(this);
		softwareLayout.setOnClickListener(this);
		listApp.setAdapter(adapter);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.actitity_phoneaccelerate);
		MyApplication.getInstance().registerActivity(this);
		// Order matters here. Views must be injected before startRotation and initListeners touch
		// them, and initData must create the adapter before initListeners attaches it.
		// startRotation must also run before a scan result arrives, because onScanCompleted
		// cancels rotateAnimator.
		ButterKnife.inject(this);
		initData();
		startRotation();
		initListeners();
		showMemoryUsage();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	Handler handler = new Handler();
	// 模拟倒计时自减1
	Runnable cleanTask = new Runnable() {
		@Override
		public void run() {
			// Each run removes the first row, counting it in cleanedCount only if it is checked,
			// and reposts itself 500 ms later while rows remain. With 3 rows the runs come at 0,
			// 500 and 1000 ms, and the last run, finding the list empty, shows the summary.
			if (processList.size() > 0) {
				if (((AppProcessInfo) processList.get(0)).checked) {
					cleanedCount++;
				}
				processList.remove(0);
				adapter.notifyDataSetChanged();
			}

			if (processList.size() > 0) {
				handler.postDelayed(cleanTask, 500);
			} else {
				btnAccelerates.setEnabled(true);
				rotateAnimator.cancel();
				scanRoot2.setVisibility(View.GONE);
				scanRoot3.setVisibility(View.VISIBLE);
				// Subtracts what the checked processes freed, as summed in the click handler
				// before the first run.
				totalSize = totalSize - freedMemory;
				tvClean.setText(getString(R.string.shutdown) + " " + cleanedCount + " " +
						getString(R.string.BACKGROUND) + getString(R.string.free) + " " + SuppendDialogActivity.formatSize(freedMemory));

				// 更新内存使用
				long spareMemory = AppUtil.getAvailableMemory(PhoneAccelerateActivity.this);
				long totalMemory = AppUtil.getTotalMemory(PhoneAccelerateActivity.this);
				// Used share as a whole percent: with 4000 total and 1000 available, (4000 - 1000)
				// / 4000 * 100 = 75.
				animateMemory((int) (((double) (totalMemory - spareMemory) / totalMemory) * 100));
				// From here the next tap on the button takes the else branch in onClick and closes
				// the screen.
				finished = true;
				btnAccelerates.setText(getString(R.string.success));
			}
		}
	};

	private void animateMemory(int memory) {
		// Counts the gauge up from 0 to the given percent at 20 ms per point, after a 500 ms
		// delay, so 75 takes 1500 ms. Each call replaces memoryAnimator, the animator onDestroy
		// cancels.
		memoryAnimator = ValueAnimator.ofInt(0, memory);
		memoryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int total = (Integer) memoryAnimator.getAnimatedValue();
				// Skips the update once ButterKnife.reset has nulled the views.
				if (tvMemory != null) {
					tvMemory.setText(total + "%");
					waveView.setProgress(total);
				}
			}
		});
		memoryAnimator.setDuration(memory * 20);
		memoryAnimator.setStartDelay(500);
		memoryAnimator.start();
	}

	// 内存使用情况
	private void showMemoryUsage() {
		long spareMemory = AppUtil.getAvailableMemory(this);
		long totalMemory = AppUtil.getTotalMemory(this);
		animateMemory((int) (((double) (totalMemory - spareMemory) / totalMemory) * 100));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				startActivity(new Intent(this, MainActivity.class));
				finish();
				break;
			case R.id.btn_accelerates:
				// All of the cleaning work runs in the showFinish callback rather than directly on
				// the tap.
				AdManager.showAd(PhoneAccelerateActivity.this, new AdManager.AdShowListener() {
					@Override
					public void showFinish(int totalReward) {
						// The first tap after a scan cleans. Once cleanTask has set finished, the
						// same button closes the screen and resets the flag.
						if (!finished) {
							btnAccelerates.setEnabled(false);
							btnAccelerates.setText(getString(R.string.clean2));
							btnAccelerates.setBackgroundResource(R.color.bg2);
							startRotation();
							// Iterates from the end so the indexes stay stable. The rows
							// themselves are removed later by cleanTask, which takes every row
							// but counts only the checked ones.
							for (int i = processList.size() - 1; i >= 0; i--) {
								if (((AppProcessInfo) processList.get(i)).checked) {
									// Only checked rows add to freedMemory and are killed through
									// CoreService, which must be connected by this point.
									freedMemory += ((AppProcessInfo) processList.get(i)).memory;
									coreService.killProcess(((AppProcessInfo) processList.get(i)).packageName);
								}
								// Counts appNum down from the current row count minus one to zero
								// at 500 ms per step, the same pace cleanTask uses.
								ValueAnimator animator = ValueAnimator.ofInt(processList.size() - 1, 0);
								animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
									@Override
									public void onAnimationUpdate(ValueAnimator animation) {
										int count = (Integer) animation.getAnimatedValue();
										if (appNum != null)
											appNum.setText(count + "");
									}
								});
								animator.setDuration((processList.size() - 1) * 500);
								animator.start();
							}
							handler.post(cleanTask);
						} else {
							finished = false;
							finish();
							overridePendingTransition(0, R.anim.push_down);
						}
					}
				});
				break;
			case R.id.software_layout:
				startActivity(new Intent(this, AppManagerActivity.class));
				finish();
				overridePendingTransition(0, 0);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops what would otherwise run on after this screen: the pending clean ticks, a late scan
		// result, the spinner and the memory count.
		handler.removeCallbacks(cleanTask);
		if (coreService != null) {
			coreService.setActionListener(null);
		}
		unbindService(serviceConnection);
		ButterKnife.reset(this);
		if (appCountAnimator != null) {
			appCountAnimator.cancel();
		}
		if (rotateAnimator != null) {
			rotateAnimator.cancel();
		}
		if (memoryAnimator != null) {
			memoryAnimator.cancel();
		}
	}

	@Override
	public void onScanCompleted(Context context, List result) {
		processList.clear();
		totalSize = 0;
		int total = 0;
		for (AppProcessInfo processInfo : (List<AppProcessInfo>) result) {
			if (!processInfo.selected) {
				if (!processInfo.packageName.equals(getPackageName())) {
					processList.add(processInfo);
					totalSize += processInfo.memory;
					++total;
				}
			}
		}
		// Counts appNum up from 1 to the number of kept entries at 500 ms per step: 5 entries go
		// from 1 to 5 in 2000 ms, and with none kept the duration is 0.
		appCountAnimator = ValueAnimator.ofInt(1, total);
		appCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int count = (Integer) appCountAnimator.getAnimatedValue();
				if (appNum != null)
					appNum.setText(count + "");
			}
		});
		appCountAnimator.setDuration((total > 0 ? total - 1 : 0) * 500);
		appCountAnimator.start();
		adapter.notifyDataSetChanged();
		// Stops the spinner started in initViews and shows the list. When nothing was kept, it
		// goes straight to the finished panel.
		rotateAnimator.cancel();
		scanRoot2.setVisibility(View.VISIBLE);
		btnAccelerates.setVisibility(View.VISIBLE);

		if (processList.size() == 0) {
			scanRoot2.setVisibility(View.GONE);
			scanRoot3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCleanCompleted(Context context, long cacheSize) {

	}

	@Override
	public void onCleanStarted(Context context) {

	}

	@Override
	public void onScanProgressUpdated(Context context, int current, int max) {

	}

	@Override
	public void onScanStarted(Context context) {

	}

	final void startRotation() {
		// Spins imgRound one full turn every 200 ms with no easing until cancelled. Each call
		// creates a new animator and stores it in rotateAnimator.
		rotateAnimator = ObjectAnimator.ofFloat(imgRound, "rotation", 0, 360);
		rotateAnimator.setDuration(200);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotateAnimator.start();
	}
}
