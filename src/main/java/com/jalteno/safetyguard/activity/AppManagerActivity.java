/*
 * A screen with two tabs in a ViewPager, an uninstall list and an administration list, plus a
 * counter in tvNum whose meaning depends on the tab. initViews sets the layout, injects the views,
 * links the pager to the SlidingTab, and registers a local receiver for "com.msg" and "com.msg1"
 * broadcasts that updates both the counter and MyApplication's level. When the software fragment
 * reports a count, CountMessage animates tvNum from 0 up to that count. Scrolling the pager
 * switches the counter between MyApplication's status on tab 0 and its level on tab 1. onDestroy
 * cancels the animation, unregisters the receiver and clears the injected views.
 */
package com.jalteno.safetyguard.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalteno.safetyguard.application.MyApplication;
import com.jalteno.safetyguard.base.MyBaseActivity;
import com.jalteno.safetyguard.fragment.AutoStartManageFragmet;
import com.jalteno.safetyguard.fragment.SoftwareManageFragment;
import com.jalteno.safetyguard.fragment.WeakFragmentPagerAdapter;
import com.jalteno.safetyguard.view.SlidingTab;

import tool.clean.powercliner.R;

public class AppManagerActivity extends MyBaseActivity implements View.OnClickListener {
    @InjectView(R.id.back)
    ImageView back;
    @InjectView(R.id.tabs)
    SlidingTab tabs;
    @InjectView(R.id.pagerFragmentTask)
    ViewPager pager;
    @InjectView(R.id.tv_num)
    TextView tvNum;
    /**
     * Created and started by CountMessage, cancelled by TabPageListener and onDestroy. It is
     * replaced each time a new count arrives.
     */
    ValueAnimator tabAnimator;
    SoftwareManageFragment softwareFragment;
    AutoStartManageFragmet autoStartFragment;
    private MyPagerAdapter adapter;
    private MyBroad myBroad;

    private void initTabs() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        tabs.setDividerColor(0);
        // Sizes are converted from dp and sp to pixels using the screen density; for example, 3dp
        // at a density of 2.0 gives an indicator 6 pixels high.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setTextColor(Color.parseColor("#8C8C8C"));
        tabs.setIndicatorColor(Color.parseColor("#Fee1c9"));
        tabs.setSelectedTextColor(Color.parseColor("#ffffff"));
        tabs.setTabBackground(0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_appmanager);
        MyApplication.getInstance().registerActivity(this);
        // Must follow setContentView, since the views are looked up in the inflated layout.
        ButterKnife.inject(this);
        back.setOnClickListener(this);

        adapter = new MyPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        // TabPageListener reads softwareFragment and autoStartFragment, which stay null until the
        // adapter creates those pages.
        tabs.setOnPageChangeListener(new TabPageListener(this));
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        initTabs();

        myBroad = new MyBroad(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.msg");
        filter.addAction("com.msg1");
        // Local to this app, so other apps cannot send these actions. Must stay paired with the
        // unregister in onDestroy, or the receiver leaks.
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroad, filter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling: it opens MainActivity and finishes this screen,
        // the same as the back button in onClick.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                // Zero gives the incoming screen no enter animation, while this one leaves with
                // push_down.
                overridePendingTransition(0, R.anim.push_down);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        if (tabAnimator != null) {
            tabAnimator.cancel();
        }
        if (myBroad != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroad);
        }
        // Clears the injected views last, after the receiver is removed and the animator is
        // cancelled, since both of those write to tvNum.
        ButterKnife.reset(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returns to the first tab on every resume.
        pager.setCurrentItem(0);
    }

    public static class MyPagerAdapter extends WeakFragmentPagerAdapter
    {

        final AppManagerActivity activity;
        private final String titles[] = {
            "UNINSTALL", "ADMINISTRATION"
        };

        @Override
        public Fragment getItem(final int position)
        {
            if (position == 0)
            {
                // Each new page overwrites the activity's fragment reference that TabPageListener
                // checks. Only the uninstall fragment gets the count callback.
                activity.softwareFragment = new SoftwareManageFragment();
                activity.softwareFragment.setMessageCallback(new CountMessage(this));
                registerFragment(activity.softwareFragment);
                return activity.softwareFragment;
            } else
            {
                activity.autoStartFragment = new AutoStartManageFragmet();
                registerFragment(activity.autoStartFragment);
                return activity.autoStartFragment;
            }
        }

        @Override
        public int getCount()
        {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Valid only for positions 0 and 1; any other position throws
            // ArrayIndexOutOfBoundsException.
            return titles[position];
        }

        public MyPagerAdapter(AppManagerActivity activity, FragmentManager fm)
        {
            super(fm);
            this.activity = activity;
        }
    }

    static class CountMessage
        implements SoftwareManageFragment.MyMessage
    {

        final MyPagerAdapter adapter;

        @Override
        public void showMessage(int count, String text)
        {
            adapter.activity.tabAnimator = ValueAnimator.ofInt(0, count);
            adapter.activity.tabAnimator.addUpdateListener(new CountUpdateListener(this));
            // The duration grows by 50 ms per step: a count of 40 animates over 2000 ms after the
            // 100 ms delay, and a count of 0 gives zero duration.
            adapter.activity.tabAnimator.setDuration(count * 50);
            adapter.activity.tabAnimator.setStartDelay(100L);
            adapter.activity.tabAnimator.start();
        }

        CountMessage(MyPagerAdapter adapter)
        {
            this.adapter = adapter;
        }
    }

    static class CountUpdateListener
        implements ValueAnimator.AnimatorUpdateListener
    {

        final CountMessage callback;

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // Reads the animator from the activity, not from the animation argument; the two are
            // the same object unless a newer count has replaced it.
            int value = (Integer) callback.adapter.activity.tabAnimator.getAnimatedValue();
            callback.adapter.activity.tvNum.setText("" + value);
        }

        CountUpdateListener(CountMessage callback)
        {
            this.callback = callback;
        }
    }

    static class MyBroad extends BroadcastReceiver
    {

        final AppManagerActivity activity;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Both actions do the same thing: store num as MyApplication's level and show it. A
            // missing num reads as 0.
            if (intent.getAction().equals("com.msg"))
            {
                int num = intent.getExtras().getInt("num");
                MyApplication.getInstance().setLevel(num);
                activity.tvNum.setText("" + num);
                return;
            }
            if (intent.getAction().equals("com.msg1"))
            {
                int num = intent.getExtras().getInt("num");
                MyApplication.getInstance().setLevel(num);
                activity.tvNum.setText("" + num);
                return;
            } else
            {
                return;
            }
        }

        MyBroad(AppManagerActivity activity)
        {
            this.activity = activity;
        }
    }

    static class TabPageListener
        implements ViewPager.OnPageChangeListener
    {

        final AppManagerActivity activity;

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // onPageScrolled fires repeatedly during a drag, so the status is rewritten on each
            // callback while position is 0.
            if (position == 0)
            {
                if (activity.softwareFragment != null)
                    activity.tvNum.setText("" + MyApplication.getInstance().getStatus());
            } else
            if (position == 1 && activity.autoStartFragment != null)
            {
                // Cancels the count-up animation, if the software list has started one, so it cannot
                // overwrite the level.
                if (activity.tabAnimator != null)
                    activity.tabAnimator.cancel();
                // Shows the stored level, which the "com.msg" and "com.msg1" broadcasts keep up to
                // date.
                activity.tvNum.setText("" + MyApplication.getInstance().getLevel());
                return;
            }
        }

        @Override
        public void onPageSelected(int position)
        {
        }

        TabPageListener(AppManagerActivity activity)
        {
            this.activity = activity;
        }
    }
}
