/*
 * Click handler that hides the ExamPagerActivity's menu and then dismisses its menu dialog.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

class PagerMenuClickListener implements View.OnClickListener {

	final ExamPagerActivity activity;

	PagerMenuClickListener(ExamPagerActivity pagerActivity) {
		this.activity = pagerActivity;
	}

	@Override
	public void onClick(View view) {
		activity.hideMenu();
		activity.menuDialog.dismiss();
	}

}
