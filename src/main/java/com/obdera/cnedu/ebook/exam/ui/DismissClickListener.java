/*
 * Click listener that dismisses the pager activity's tipDialog on any click, whichever view was
 * clicked.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	private final ExamPagerActivity activity;
	
	DismissClickListener(ExamPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tipDialog.dismiss();
		
	}

}
