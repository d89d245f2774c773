/*
 * Click handler that only closes the ExamPagerActivity's dialog and leaves the pager activity
 * open.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

class DismissPagerClickListener implements View.OnClickListener {

	final ExamPagerActivity activity;

	DismissPagerClickListener(ExamPagerActivity pagerActivity) {
		this.activity = pagerActivity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}

}
