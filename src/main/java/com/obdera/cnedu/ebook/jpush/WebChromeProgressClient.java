/*
 * Mirrors WebView load progress on the web screen's progress bar, setting the current percentage
 * and hiding the bar once progress reaches 100.
 */
package com.obdera.cnedu.ebook.jpush;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeProgressClient extends WebChromeClient {
	
	final WebActivity activity;

	WebChromeProgressClient(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			activity.progressBar.setProgress(newProgress);
		}
		Log.v("jpush", "web url is loading progress is " + newProgress);
	}
}
