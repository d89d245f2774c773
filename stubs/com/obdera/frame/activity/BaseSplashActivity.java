/* Stand-in for the maker's framework (not available): com.obdera.frame.activity.BaseSplashActivity, a small working replacement written from the app's calls. */
package com.obdera.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obdera.frame.db.DbUpgrader;
import com.obdera.frame.log.Logger;

/**
 * Splash screen base. onCreate sets context and tag, then runs initContentView, init, findViews
 * and setListeners. After splashDelay ms the upgrader (if set) runs on the main thread, then
 * onSplashEnd. onDestroy cancels a pending splash end and runs release.
 */
public class BaseSplashActivity extends Activity {

	/** Delay in ms before onSplashEnd. */
	public static int splashDelay = 2000;

	public Context context;
	public String tag;

	private DbUpgrader upgrader;
	private final Handler splashHandler = new Handler(Looper.getMainLooper());
	private final Runnable splashEnd = new Runnable() {
		@Override
		public void run() {
			if (upgrader != null) {
				try {
					upgrader.runUpgrade();
				} catch (Exception e) {
					Logger.error(tag, "database upgrade failed: " + e);
				}
			}
			onSplashEnd();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		tag = getClass().getSimpleName();
		initContentView();
		init();
		findViews();
		setListeners();
		splashHandler.postDelayed(splashEnd, splashDelay);
	}

	@Override
	protected void onDestroy() {
		splashHandler.removeCallbacks(splashEnd);
		release();
		super.onDestroy();
	}

	/** Sets the database upgrader that runs before onSplashEnd. */
	public void setUpgrader(DbUpgrader upgrader) {
		this.upgrader = upgrader;
	}

	protected void initContentView() {
	}

	protected void init() {
	}

	protected void findViews() {
	}

	protected void setListeners() {
	}

	protected void onSplashEnd() {
	}

	protected void release() {
	}
}
