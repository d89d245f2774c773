/*
 * Click handler that closes the ExamPagerActivity's dialog and then finishes the pager activity
 * itself.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

class ExitPagerClickListener implements View.OnClickListener {

	final ExamPagerActivity activity;

	ExitPagerClickListener(ExamPagerActivity pagerActivity) {
		this.activity = pagerActivity;
	}

	@Override
	public void onClick(View view) {
		activity.dialog.dismiss();
		activity.finish();
	}

}
