/*
 * On click, removes the overlay view from its container and clears the activity's reference, so
 * the next overlay starts from null.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

class RemoveViewClickListener implements View.OnClickListener {
	RemoveViewClickListener(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void onClick(View view) {
		activity.overlayContainer.removeView(activity.overlayView);
		activity.overlayView = null;
	}

}
