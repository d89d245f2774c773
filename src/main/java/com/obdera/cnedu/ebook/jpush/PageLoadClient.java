/*
 * Keeps link navigation inside the web screen's WebView and drives its loading indicators.
 */
package com.obdera.cnedu.ebook.jpush;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadClient extends WebViewClient {
	
	final WebActivity activity;

	PageLoadClient(WebActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps navigation in this WebView, and each
		// followed link shows the loading dialog.
		view.loadUrl(url);
		activity.showLoading();
		Log.v("jpush", "web is loading");
		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// On completion the view is made visible, and both the dialog and the progress bar are
		// hidden.
		view.setVisibility(android.view.View.VISIBLE); 
		super.onPageFinished(view, url); 
		Log.v("jpush", "web has loaded");
		activity.hideLoading();
		activity.progressBar.setVisibility(View.GONE);
	}

}
