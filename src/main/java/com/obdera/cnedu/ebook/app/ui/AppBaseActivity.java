/*
 * Subclasses override only the hooks they need. Because onCreate calls them in one fixed sequence,
 * a listener hook can use views found in a view hook, and extras are read only after listeners are
 * bound.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 界面基类：onCreate中依次调用布局、数据、控件、监听、参数、完成各步骤。
 * 子类各用一套方法名，这里每个名字都提供空实现。
 */
public class AppBaseActivity extends Activity implements View.OnClickListener {

	public Activity activity;
	public Context context;
	public Activity currentActivity;
	public String TAG;
	public String logTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These references are set before any hook runs, so every hook can use them. TAG and
		// logTag both hold the runtime subclass's simple name; for example, a subclass named
		// HomeActivity gets "HomeActivity".
		activity = this;
		context = this;
		currentActivity = this;
		TAG = getClass().getSimpleName();
		logTag = TAG;
		// 布局
		initLayout();
		setContentLayout();
		initContentView();
		// 数据
		initData();
		// 控件
		initViews();
		initView();
		// 监听
		initListeners();
		bindListeners();
		initListener();
		bindEvents();
		// 参数
		loadExtras();
		initExtra();
		// 完成
		showContent();
		onLoadComplete();
		afterInit();
		initFinish();
	}

	protected void initLayout() {
	}

	protected void setContentLayout() {
	}

	protected void initContentView() {
	}

	protected void initData() {
	}

	protected void initViews() {
	}

	protected void initView() {
	}

	protected void initListeners() {
	}

	protected void bindListeners() {
	}

	protected void initListener() {
	}

	protected void bindEvents() {
	}

	protected void loadExtras() {
	}

	protected void initExtra() {
	}

	protected void showContent() {
	}

	protected void onLoadComplete() {
	}

	protected void afterInit() {
	}

	protected void initFinish() {
	}

	@Override
	public void onClick(View v) {
	}
}
