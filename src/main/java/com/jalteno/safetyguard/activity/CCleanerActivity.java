/*
 * Lists the installed apps that hold a cache, shows their combined size, and frees it with one
 * button. initViews binds the views, attaches the adapter and starts scanCache, which calls
 * getPackageSizeInfo through reflection for every installed app. Each size result arrives on
 * statsObserver off the main thread and, when it has cache, is posted to handler. The handler
 * appends it to cacheList, adds it to totalCache, and refreshes the list and the total. cleanCache
 * asks the system to free storage, shows the listed total as freed and empties the list, and both
 * the back arrow and the back key return to MainActivity.
 */
package com.jalteno.safetyguard.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalteno.safetyguard.application.MyApplication;
import com.jalteno.safetyguard.base.MyBaseActivity;
import com.jalteno.safetyguard.bean.CacheListItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import tool.clean.powercliner.R;

/**
 * 缓存清理界面: lists the installed apps that hold a cache, with the total, and frees them all.
 */
public class CCleanerActivity extends MyBaseActivity implements View.OnClickListener {
	@InjectView(R.id.back)
	ImageView back;
	@InjectView(R.id.list_cache)
	ListView listCache;
	@InjectView(R.id.tv_cache)
	TextView tvCache;
	@InjectView(R.id.btn_clean)
	Button btnClean;

	/**
	 * Shared with CacheAdapter and changed only on the main thread, by handler and cleanCache.
	 */
	List<CacheListItem> cacheList = new ArrayList<CacheListItem>();
	CacheAdapter adapter = new CacheAdapter();
	/**
	 * Running sum in bytes of the sizes in cacheList; two apps of 1024 and 2048 bytes give 3072.
	 */
	long totalCache = 0;

	/**
	 * Adds each app that reported a cache; the size callbacks arrive off the main thread.
	 */
	Handler handler = new Handler() {
		// The no-argument Handler uses the looper of the thread that built the activity, so the
		// list, adapter and TextView are touched on the UI thread.
		public void handleMessage(Message msg) {
			cacheList.add((CacheListItem) msg.obj);
			totalCache += ((CacheListItem) msg.obj).getSize();
			adapter.notifyDataSetChanged();
			tvCache.setText(getString(R.string.cache_total) + " " + SuppendDialogActivity.formatSize(totalCache));
		}
	};

	private IPackageStatsObserver.Stub statsObserver = new IPackageStatsObserver.Stub() {
		@Override
		public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
			// Apps with an empty cache are left out of both the list and the total.
			if (stats.cacheSize > 0) {
				try {
					PackageManager packageManager = getPackageManager();
					// Label and icon are loaded here on the observer's thread, so the handler only
					// stores them. A package removed since the scan throws NameNotFoundException
					// and is skipped.
					ApplicationInfo info = packageManager.getApplicationInfo(stats.packageName, 0);
					handler.obtainMessage(1, new CacheListItem(info.sourceDir, info.loadLabel(packageManager).toString(),
							info.loadIcon(packageManager), stats.cacheSize)).sendToTarget();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void initViews() {
		// The layout must be set before ButterKnife.inject, which looks up the views inside it.
		setContentView(R.layout.activity_ccleaner);
		MyApplication.getInstance().registerActivity(this);
		ButterKnife.inject(this);
		back.setOnClickListener(this);
		btnClean.setOnClickListener(this);
		listCache.setAdapter(adapter);
		// The scan starts last, after the adapter is attached, so results posted back can be shown
		// at once.
		scanCache();
	}

	/**
	 * Asks for every installed app's sizes through the hidden getPackageSizeInfo.
	 */
	private void scanCache() {
		PackageManager packageManager = getPackageManager();
		for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
			try {
				// Looked up by reflection because the method is not part of the public
				// PackageManager API. If the lookup or call fails, the exception is printed and
				// that app never reports.
				packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
						.invoke(packageManager, info.packageName, statsObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the system to free as much cache as it can through the hidden freeStorageAndNotify, then
	 * shows what the listed caches held.
	 */
	private void cleanCache() {
		PackageManager packageManager = getPackageManager();
		try {
			Method method = packageManager.getClass().getMethod("freeStorageAndNotify", long.class,
					IPackageDataObserver.class);
			// Long.MAX_VALUE asks for as much space as possible. The observer's result is ignored,
			// so the freed text below comes from the listed sizes, not from what the system
			// reports.
			method.invoke(packageManager, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvCache.setText(getString(R.string.cache_freed) + " " + SuppendDialogActivity.formatSize(totalCache));
		// Clearing the list and the total makes a second press report zero unless more results
		// arrive.
		cacheList.clear();
		totalCache = 0;
		adapter.notifyDataSetChanged();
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
			case R.id.btn_clean:
				cleanCache();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending result messages so that none update the views after ButterKnife.reset
		// nulls them.
		handler.removeCallbacksAndMessages(null);
		ButterKnife.reset(this);
	}

	class CacheAdapter extends BaseAdapter {
		public int getCount() {
			return cacheList.size();
		}

		public Object getItem(int position) {
			return cacheList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A row is reused when convertView is given, and its icon, name and size are set on every
		 * call so a reused row shows no stale data.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listview_cache, null);
			}
			CacheListItem item = cacheList.get(position);
			((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(item.getIcon());
			((TextView) convertView.findViewById(R.id.app_name)).setText(item.getName());
			((TextView) convertView.findViewById(R.id.app_size)).setText(SuppendDialogActivity.formatSize(item.getSize()));
			return convertView;
		}
	}
}
