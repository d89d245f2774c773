/* Stand-in for the maker's framework (not available): com.obdera.frame.activity.BaseActivity, a small working replacement written from the app's calls. */
package com.obdera.frame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Activity base with overridable hooks. onCreate runs initContentView, init, findViews,
 * setListeners, initData and loadData in that order; onDestroy runs release. The activity is
 * added to the application's activity stack (subclasses remove themselves via getAppManager()).
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).getActivityStack().add(this);
		initContentView();
		init();
		findViews();
		setListeners();
		initData();
		loadData();
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	protected void initContentView() {
	}

	protected void init() {
	}

	protected void findViews() {
	}

	protected void setListeners() {
	}

	protected void initData() {
	}

	protected void loadData() {
	}

	protected void handleMessage() {
	}

	protected void refresh() {
	}

	protected void release() {
	}

	@Override
	public void onClick(View v) {
	}
}
