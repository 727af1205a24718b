package com.jalteno.safetyguard.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
    ValueAnimator tabAnimator;
    SoftwareManageFragment softwareFragment;
    AutoStartManageFragmet autoStartFragment;
    private AppManagerActivity$MyPagerAdapter adapter;
    private AppManagerActivity$MyBroad myBroad;

    /**
     * Sizes are converted from dp and sp, so they scale with screen density; a divider color of 0
     * is transparent.
     */
    private void initTabs() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        tabs.setDividerColor(0);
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
        // Registered before injection; views used below are only non-null after
        // ButterKnife.inject.
        MyApplication.getInstance().registerActivity(this);
        ButterKnife.inject(this);
        back.setOnClickListener(this);

        adapter = new AppManagerActivity$MyPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Updates tvNum from application state as pages scroll.
        tabs.setOnPageChangeListener(new AppManagerActivity$1(this));
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        initTabs();

        myBroad = new AppManagerActivity$MyBroad(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.msg");
        filter.addAction("com.msg1");
        // Local to this app, so other apps cannot send these actions. Must stay paired with the
        // unregister in onDestroy, or the receiver leaks.
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroad, filter);
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity on back, so leaving here always returns there.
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
                // Must follow startActivity and finish to replace the exit animation.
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
            // Stops updates to tvNum before ButterKnife.reset nulls it.
            tabAnimator.cancel();
        }
        if (myBroad != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroad);
        }
        // Views are null after this; late callbacks touching them would throw.
        ButterKnife.reset(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume returns to the first tab.
        pager.setCurrentItem(0);
    }
}
