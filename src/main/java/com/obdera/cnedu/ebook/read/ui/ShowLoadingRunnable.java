/*
 * Shows the reading screen's loading overlay: it starts the spinner animation, makes the layout
 * visible and sets the loading text; HideLoadingRunnable undoes it.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.frame.log.Logger;

class ShowLoadingRunnable implements Runnable {

	ShowLoadingRunnable(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void run() {
		Logger.log(ReadActivity.TAG,
				"showZBDialog--------------------------------");
		activity.loadingIcon.startAnimation(activity.loadingAnimation);
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.loadingText.setText("正在加载中...");
	}
}
