/*
 * Main-thread handler for BookVerifyActivity that turns integer message codes into UI changes.
 * Code 6 shows the progress indicator, every other handled code dismisses it, and most of those
 * also show an error or warning toast.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class BookVerifyHandler extends Handler {
	final BookVerifyActivity activity;

	BookVerifyHandler(BookVerifyActivity bookVerifyActivity) {
		activity = bookVerifyActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 29:
			activity.dismissProgress();
			FileUtils.showToast(activity.host, R.drawable.tips_error,
					R.string.book_download_fault);
			break;
		case 38:
			activity.dismissProgress();
			FileUtils.showToast(activity.host, R.drawable.tips_error,
					R.string.user_no_shopingbook);
			break;
		// Only hides the progress indicator, with no toast.
		case 31:
			activity.dismissProgress();
			break;
		// Besides hiding progress, this code finishes the host activity and so closes the verify
		// screen.
		case 30:
			activity.dismissProgress();
			activity.host.finish();
			break;
		case 6:
			activity.showProgress();
			break;
		case 5:
			activity.dismissProgress();
			FileUtils.showToast(activity.host, R.drawable.tips_error,
					R.string.book_info_error);
			break;
		case 7:
			activity.dismissProgress();
			FileUtils.showToast(activity.host, R.drawable.tips_error,
					R.string.book_keep_error);
			break;
		case 404:
			activity.dismissProgress();
			FileUtils.showToast(activity.host, R.drawable.tips_warning,
					R.string.please_online_fault);
			break;
		// Codes not listed here change nothing.
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
