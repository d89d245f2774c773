/*
 * Handles message 100, posted by HasSelectedLoadThread and the fallback error paths, by hiding
 * progress, recomputing the total and refreshing state. Other codes are ignored.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.os.Handler;
import android.os.Message;

class HasSelectedHandler extends Handler {
	final HasSelectedActivity activity;

	HasSelectedHandler(HasSelectedActivity hasSelectedActivity) {
		activity = hasSelectedActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.dismissProgress();
			activity.updateTotal();
			activity.refreshState();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
