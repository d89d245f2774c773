/*
 * Hides the reading screen's loading overlay: it logs, removes the layout and stops the spinner
 * animation started by ShowLoadingRunnable.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.frame.log.Logger;

class HideLoadingRunnable implements Runnable {

	HideLoadingRunnable(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void run() {
		// Does nothing while loadingLayout is still null.
		if (activity.loadingLayout != null) {
			Logger.log(ReadActivity.TAG,
					"hideZBDialog--------------------------------");
			activity.loadingLayout.setVisibility(View.GONE);
			activity.loadingIcon.clearAnimation();
		}
	}
}
