/*
 * Back-button handler for BookVerifyActivity. It clears the verifying flag and dismisses progress
 * before navigating back, then plays a slide-out-to-the-right transition on the host activity.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class BookVerifyBackClickListener implements View.OnClickListener {
	final BookVerifyActivity activity;

	BookVerifyBackClickListener(BookVerifyActivity bookVerifyActivity) {
		activity = bookVerifyActivity;
	}

	@Override
	public void onClick(View v) {
		activity.verifying = false;
		activity.dismissProgress();
		activity.onBackPressed();
		activity.host.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}
}
