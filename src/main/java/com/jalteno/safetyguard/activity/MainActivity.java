/*
 * Drives the main screen: on start it turns memory use into a score, counts that score up on
 * screen and wires four tiles to an ad followed by another activity. Pressing the accelerate
 * button shows an ad and then posts a message to the Handler. Message 291 kills processes, picks a
 * new score of 90 to 99, spins two rings and counts up to it, while 292 only flips the circle to a
 * success image. scoreBase, targetScore, startTime and the animator fields are shared between the
 * handler, the listeners and the lifecycle methods. onPause cancels every animation and pending
 * message, and onResume restarts only the circle pulses.
 */
package com.jalteno.safetyguard.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalteno.safetyguard.activity.AdManager.AdShowListener;
import com.jalteno.safetyguard.application.MyApplication;
import com.jalteno.safetyguard.base.MyBaseActivity;
import com.jalteno.safetyguard.service.RocketService;
import com.jalteno.safetyguard.uitls.KillProgress;
import com.drarivio.CellsView;
import com.drarivio.DrariVio;
import com.umeng.analytics.MobclickAgent;

import rate.drarivio.PrefsUtil;
import rate.drarivio.RateDialog;
import rate.drarivio.SSButtonPressListener;
import rate.drarivio.ShareDialog;

import tool.clean.powercliner.R;

public class MainActivity extends MyBaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.phone_accelerate)
	LinearLayout phoneAccelerate;
	@InjectView(R.id.ccleaner)
	LinearLayout ccleaner;
	@InjectView(R.id.appmanager)
	LinearLayout appmanager;
	@InjectView(R.id.img_settings)
	ImageView imgSettings;
	@InjectView(R.id.btn_accelerate)
	Button btnAccelerate;
	@InjectView(R.id.img_round1)
	ImageView imgRound1;
	@InjectView(R.id.circle3)
	ImageView circle3;
	@InjectView(R.id.circle2)
	ImageView circle2;
	@InjectView(R.id.circle1)
	ImageView circle1;
	@InjectView(R.id.root)
	RelativeLayout root;
	@InjectView(R.id.tv_num)
	TextView tvNum;
	@InjectView(R.id.circle)
	ImageView circle;
	@InjectView(R.id.txt)
	TextView txt;
	@InjectView(R.id.img_star)
	ImageView imgStar;
	@InjectView(R.id.tv_parcent)
	TextView tvParcent;
	@InjectView(R.id.img_round)
	ImageView imgRound;


	/**
	 * Created once in initViews and added to cells_layout; onResume hands it to DrariVio.hideView.
	 */
	private CellsView cellsView;

	private int memoryPercent = 0;
	/**
	 * scoreBase is the score the screen currently counts from; targetScore is the score a running
	 * acceleration counts to.
	 */
	private int scoreBase = 0, targetScore;


	/**
	 * Messages 291 and 292 come from the accelerate button listener, and 546 and 819 are the
	 * delayed ring starts posted by startCircleAnimations.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 291:
				root.setVisibility(View.VISIBLE);
				circle.setImageResource(R.mipmap.circle);
				imgStar.setVisibility(View.GONE);
				txt.setText(getResources().getString(R.string.grade));
				// Marks this pass, so for the next 60 seconds the button listener sends 292
				// instead of 291.
				startTime = System.currentTimeMillis();

				clearCircleAnimations(); // 清除动画
				// Shrink sets replace the pulse sets only while the count runs;
				// finalCountAnimator's end listener puts the pulses back.
				circle3AnimSet = createShrinkAnimation(); // 缩小动画
				circle2AnimSet = createShrinkAnimation();
				circle1AnimSet = createShrinkAnimation();
				startCircleAnimations();// 开始动画

				KillProgress.killProcesses(MainActivity.this);

				btnAccelerate.setText(getResources().getString(
						R.string.speeding));
				// Disabled so a second press cannot start another pass before the count's end
				// listener enables it again.
				btnAccelerate.setFocusable(false);
				btnAccelerate.setEnabled(false);
				// Math.random()*10 lies in [0,10), so targetScore is 90 to 99. With scoreBase 84
				// and targetScore 93, tvNum shows +9; with 97 against 93 it shows nothing, and
				// equal scores show +0.
				targetScore = (int) (Math.random() * 10) + 90;
				if (scoreBase <= targetScore) {
					int extScore = targetScore-scoreBase;
					tvNum.setText("+" + extScore);
				} else {
					tvNum.setText("");
				}
				// startFinalCount reads scoreBase for its duration at call time, so it has to run
				// before scoreBase is overwritten.
				startFinalCount();
				// The next pass's gain is counted from the score this one shows.
				scoreBase = targetScore;
				break;
			case 292:
				// A press within 60 seconds of the last pass kills nothing; it only spins the
				// circle once over one second and shows the success state.
				ObjectAnimator
						.ofFloat(circle, "rotationY", 0.0f, 360.0f)
						.setDuration(1000).start();
				root.setVisibility(View.GONE);
				txt.setText(getResources().getString(R.string.optimal_state));
				circle.setImageResource(R.mipmap.success);
				imgStar.setVisibility(View.VISIBLE);

				break;
			case 546:
				circle2.startAnimation(circle2AnimSet);
				break;
			case 819:
				circle1.startAnimation(circle1AnimSet);
				break;
			default:
				break;
			}
		};
	};


	/**
	 * Counts tvParcent from 0 to the given score after a 500 ms delay at 20 ms per point, so 85
	 * takes 1700 ms. The parameter hides the targetScore field; initViews passes scoreBase.
	 */
	private void startCountUp(final int targetScore) {
		countAnimator = ValueAnimator.ofInt(0, targetScore);
		countAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int currentValue = (int) countAnimator
								.getAnimatedValue();
						tvParcent.setText("" + currentValue);
					}
				});
		countAnimator.setDuration(targetScore * 20);
		countAnimator.setStartDelay(500);
		countAnimator.start();
	}

	private void initCircleAnimations() {
		circle3AnimSet = createPulseAnimation();
		circle2AnimSet = createPulseAnimation();
		circle1AnimSet = createPulseAnimation();
	}

	/**
	 * The spinner on imgRound is kept in roundAnimator, the reverse one on imgRound1 in
	 * roundAnimatorReverse, so both can be cancelled.
	 */
	private void startRoundRotation() {
		roundAnimator = ObjectAnimator.ofFloat(imgRound, "rotation", 0, 360);
		roundAnimator.setDuration(500);
		roundAnimator.setInterpolator(new LinearInterpolator());
		// Repeats until the count's end listener or onPause cancels it.
		roundAnimator.setRepeatCount(ValueAnimator.INFINITE);
		// 开始动画
		roundAnimator.start();
	}
	private void startRoundRotationReverse() {
		roundAnimatorReverse = ObjectAnimator.ofFloat(imgRound1, "rotation", 0, -360);
		roundAnimatorReverse.setDuration(500);
		roundAnimatorReverse.setInterpolator(new LinearInterpolator());
		roundAnimatorReverse.setRepeatCount(ValueAnimator.INFINITE);
		// 开始动画
		roundAnimatorReverse.start();
	}
	/**
	 * Replaced by initCircleAnimations or message 291; startCircleAnimations and messages 546 and
	 * 819 play whichever sets are current.
	 */
	AnimationSet circle3AnimSet;
	AnimationSet circle2AnimSet;
	AnimationSet circle1AnimSet;


	/**
	 * Time unit in milliseconds: the rings start 800 ms apart and a pulse lasts 2400 ms.
	 */
	private int circleDelay = 800;

	/**
	 * circle3 starts at once, circle2 after 800 ms and circle1 after 1600 ms, so a pause or
	 * destroy must drop the pending messages, as onPause and onDestroy do.
	 */
	final void startCircleAnimations() {
		circle3.startAnimation(circle3AnimSet);

		handler.sendEmptyMessageDelayed(546, circleDelay);

		handler.sendEmptyMessageDelayed(819, circleDelay * 2);
	}

	/**
	 * Each 15-point band of memory use lowers the score range by ten points. For example, 20%
	 * falls in 15 < p <= 30 and gives 80 to 89. Values above 75 and negative values both give
	 * exactly 50.
	 */
	private void chooseScoreByMemory() {
		memoryPercent = KillProgress.getMemoryPercent(this);
		if (memoryPercent >= 0 && memoryPercent <= 15) {
			scoreBase = (int) (Math.random() * 10 + 90);
		} else if (15 < memoryPercent && memoryPercent <= 30) {
			scoreBase = (int) (Math.random() * 10 + 80);
		} else if (30 < memoryPercent && memoryPercent <= 45) {
			scoreBase = (int) (Math.random() * 10 + 70);
		} else if (45 < memoryPercent && memoryPercent <= 60) {
			scoreBase = (int) (Math.random() * 10 + 60);
		} else if (60 < memoryPercent && memoryPercent <= 75) {
			scoreBase = (int) (Math.random() * 10 + 50);
		} else {
			scoreBase = 50;
		}
	}

	private void bindClickListeners() {
		imgSettings.setOnClickListener(this);
		phoneAccelerate.setOnClickListener(this);
		ccleaner.setOnClickListener(this);
		appmanager.setOnClickListener(this);
		btnAccelerate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdManager.showAd(MainActivity.this, new AdShowListener() {
					@Override
					public void showFinish(int status) {
						// startTime is 0 until the first pass, so the first press always gets 291;
						// later presses get 292 until 60 seconds after the last pass began.
						long delayTime = System.currentTimeMillis() - startTime;
						if (delayTime > 60 * 1000) {
							handler.sendEmptyMessage(291);
						} else {
							handler.sendEmptyMessage(292);
						}
					}
				});
			}
		});
	}

	/**
	 * Each ring grows to 1.5 times its size around its centre while fading to 10% opacity over
	 * 2400 ms, repeating without end.
	 */
	final AnimationSet createPulseAnimation() {
		AnimationSet animSet = new AnimationSet(true);
		ScaleAnimation zoomOut = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		zoomOut.setDuration(circleDelay * 3);
		zoomOut.setRepeatCount(ScaleAnimation.INFINITE);
		AlphaAnimation alpha = new AlphaAnimation(1, 0.1f);
		alpha.setRepeatCount(AlphaAnimation.INFINITE);
		animSet.setDuration(circleDelay * 3);
		animSet.addAnimation(zoomOut);
		animSet.addAnimation(alpha);
		return animSet;
	}

	final void clearCircleAnimations() {
		circle3.clearAnimation();
		circle2.clearAnimation();
		circle1.clearAnimation();
	}

	/**
	 * Kept in fields so onPause can cancel them; each stays null until its starter first runs.
	 */
	ValueAnimator countAnimator, finalCountAnimator;
	ObjectAnimator roundAnimator, roundAnimatorReverse;
	AnimatorSet tvNumAnimSet;
	long startTime;

	/**
	 * Shows and spins both rings while tvParcent counts to targetScore. When the count ends, the
	 * pulses return, the gain text bounces, the rings stop and hide, and the button comes back.
	 */
	final void startFinalCount() {
		imgRound1.setVisibility(View.VISIBLE);
		imgRound.setVisibility(View.VISIBLE);
		startRoundRotation();
		startRoundRotationReverse();
		finalCountAnimator = ValueAnimator.ofInt(0, targetScore);
		finalCountAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int currentValue = (int) finalCountAnimator
								.getAnimatedValue();
						tvParcent.setText("" + currentValue);
					}
				});
		finalCountAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				initCircleAnimations();// 扩散动画
				startCircleAnimations();// 开始动画
				tvNum.setVisibility(View.VISIBLE);
				startTextBounce();

				roundAnimator.cancel();
				roundAnimatorReverse.cancel();
				imgRound.setVisibility(View.GONE);
				imgRound1.setVisibility(View.GONE);
				btnAccelerate.setText(getResources().getString(
						R.string.accelerate));
				btnAccelerate.setFocusable(true);
				btnAccelerate.setEnabled(true);
			}
		});

		// Length scales with the previous score: scoreBase 84 gives 8400 ms.
		finalCountAnimator.setDuration(scoreBase * 100);
		finalCountAnimator.start();
	}

	/**
	 * tvNum drops 360 px with a bounce while fading in, then fades out, then moves to 360 px above
	 * its start. setDuration gives each part 2500 ms, so the sequence lasts 7500 ms. startY is
	 * read on each call, so a later bounce starts where the last one ended.
	 */
	final void startTextBounce() {
		tvNumAnimSet = new AnimatorSet();
		float startY = tvNum.getTranslationY();
		ObjectAnimator goDown = ObjectAnimator.ofFloat(tvNum, "translationY",
				startY, 360f);
		goDown.setInterpolator(new BounceInterpolator());
		ObjectAnimator show = ObjectAnimator
				.ofFloat(tvNum, "alpha", 0f, 1);
		ObjectAnimator dismiss = ObjectAnimator.ofFloat(tvNum, "alpha", 1,
				0f);
		ObjectAnimator goUp = ObjectAnimator.ofFloat(tvNum, "translationY",
				startY, -360f);

		tvNumAnimSet.play(goDown).with(show);
		tvNumAnimSet.play(dismiss).after(show);
		tvNumAnimSet.play(goUp).after(dismiss);
		tvNumAnimSet.setDuration(2500);
		tvNumAnimSet.start();
		tvNumAnimSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				btnAccelerate.setText(getResources().getString(
						R.string.accelerate));
				btnAccelerate.setFocusable(true);
				btnAccelerate.setEnabled(true);
			}
		});
	}

	/**
	 * The rings shrink from 1.5 times to normal size while fading, once; the set's 800 ms duration
	 * is applied to both parts.
	 */
	final AnimationSet createShrinkAnimation() {
		AnimationSet animation2 = new AnimationSet(true);
		ScaleAnimation animation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(circleDelay * 3);
		AlphaAnimation alpha = new AlphaAnimation(1, 0.1f);
		animation2.setDuration(circleDelay * 1);
		animation2.addAnimation(animation);
		animation2.addAnimation(alpha);
		return animation2;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().registerActivity(this);
		// Must follow setContentView and come before anything that reads the bound fields.
		ButterKnife.inject(this);

		if (cellsView == null) {
			cellsView = new CellsView(this);
			cellsView.setSize(PrefsUtil.dpToPx(this, 32));
			((LinearLayout) findViewById(R.id.cells_layout))
					.addView(cellsView);
		}
		initCircleAnimations();

		// Has to run before startCountUp, which counts to the scoreBase set here.
		chooseScoreByMemory(); // 根据手机内存使用率计算分数
		startCountUp(scoreBase); // 计数动画
		bindClickListeners(); // 绑定监听

		SharedPreferences sharedPreferences = getSharedPreferences("setting",
				MODE_PRIVATE);
		// The service runs unless the stored "flag" is false; a missing value counts as true.
		boolean flagService = sharedPreferences.getBoolean("flag", true);
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, RocketService.class);
		if (flagService) {
			startService(intent);
		} else {
			stopService(intent);
		}
		// 分享对话框 延迟200显示
		ShareDialog.showDelayed(this, 200);

	}

	@Override
	public void onBackPressed() {
		// All three dialog buttons finish the activity with the same exit transition.
		RateDialog.showRateDialog(this, true, new SSButtonPressListener() {

			@Override
			public void onPress(Dialog dialog) {
				finish();
				overridePendingTransition(0, R.anim.push_down);
			}
		}, new SSButtonPressListener() {

			@Override
			public void onPress(Dialog dialog) {
				finish();
				overridePendingTransition(0, R.anim.push_down);
			}
		}, new SSButtonPressListener() {

			@Override
			public void onPress(Dialog dialog) {
				finish();
				overridePendingTransition(0, R.anim.push_down);
			}
		});
	}

	/**
	 * Each tile first shows an ad and opens its activity only in showFinish, whatever the status
	 * is.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_settings:
			AdManager.showAd(MainActivity.this, new AdShowListener() {
				@Override
				public void showFinish(int status) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							SettingActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			break;
		case R.id.phone_accelerate:
			AdManager.showAd(MainActivity.this, new AdShowListener() {
				@Override
				public void showFinish(int status) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							PhoneAccelerateActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			break;
		case R.id.ccleaner:
			AdManager.showAd(MainActivity.this, new AdShowListener() {
				@Override
				public void showFinish(int status) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							CCleanerActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			break;
		case R.id.appmanager:
			AdManager.showAd(MainActivity.this, new AdShowListener() {
				@Override
				public void showFinish(int status) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							AppManagerActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			break;

		default:
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
		// Dropping pending messages keeps delayed ring starts from touching the fields that reset
		// has just cleared.
		handler.removeCallbacksAndMessages(null);
	}

	protected void onPause() {
		super.onPause();
		DrariVio.release(this);
		MobclickAgent.onPause(this);
		// Hidden so a bounce cut short does not stay on screen.
		tvNum.setVisibility(View.GONE);

		// startFinalCount always creates both ring animators together, so checking one covers
		// both.
		if (roundAnimator != null) {
			roundAnimator.cancel();
			roundAnimatorReverse.cancel();
		}
		if (countAnimator != null) {
			countAnimator.cancel();
		}
		if (finalCountAnimator != null) {
			finalCountAnimator.cancel();
		}
		if (tvNumAnimSet != null) {
			tvNumAnimSet.cancel();
		}
		clearCircleAnimations();

		handler.removeCallbacksAndMessages(null);
	}

	protected void onResume() {
		super.onResume();
		DrariVio.hideView(this, cellsView);
		MobclickAgent.onResume(this);
		// Only the rings restart, using whichever sets are current; the count animators cancelled
		// in onPause are not resumed here.
		startCircleAnimations();
	}

}
