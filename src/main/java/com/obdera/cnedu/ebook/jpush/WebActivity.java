/*
 * Displays one web page whose title and URL come from the launching intent's Title and Url extras.
 * onCreate wires the header close button, the progress bar and two WebView callbacks:
 * PageLoadClient for navigation and WebChromeProgressClient for progress. Both callbacks reach
 * back into this activity through its package-visible progressBar and its showLoading and
 * hideLoading methods.
 */
package com.obdera.cnedu.ebook.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.LoadingDialog;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;

public class WebActivity extends BaseActivity{

	private WebView webView;
	private TextView titleView;
	private Button closeButton;
	ProgressBar progressBar;
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Must run before the title and listener setup, which dereference the views it looks up.
		initViews();

		Intent intent = getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("Title");
			titleView.setText(title != null ? title : "");
		}else {
			titleView.setText("");
		}
		
		closeButton.setOnClickListener(new CloseClickListener(this));

		// Assigned before the clients are attached because both of them touch progressBar. A
		// maximum of 100 lets WebView progress percentages be set directly.
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setMax(100);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new PageLoadClient(this));
		webView.setWebChromeClient(new WebChromeProgressClient(this));

		Intent intent2 = getIntent();
		if (intent2 != null) {
			String url = intent2.getStringExtra("Url");
			webView.loadUrl(url);
			Log.v("jpush", "web url is " + url);
		}
	}
	
	public void finishPage(){
		finish();
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void loadData() {
		
	}

	/**
	 * Removes this activity from the application's activity manager.
	 */
	@Override
	protected void release() {
		((BaseApplication) getApplication()).getAppManager().removeActivity(this);
	}

	@Override
	protected void refresh() {
		
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.head_title);
		closeButton = (Button) findViewById(R.id.head_left);
	}

	/**
	 * Builds the dialog on first use and reuses it afterwards; hideLoading does nothing until the
	 * dialog exists.
	 */
	final void showLoading(){
		if(loadingDialog== null){
			loadingDialog = new LoadingDialog(this, "加载中...", android.R.style.Theme_Translucent_NoTitleBar);
		}
		loadingDialog.show();
	}

    final void hideLoading(){
		if(loadingDialog!= null){
			loadingDialog.dismiss();
		}
	}
}
