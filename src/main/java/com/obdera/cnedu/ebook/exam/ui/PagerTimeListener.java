/*
 * Minute-tick listener for TimeReceiver that holds the pager activity; onTimeTick ignores the time
 * it receives.
 */
package com.obdera.cnedu.ebook.exam.ui;

import com.obdera.cnedu.ebook.exam.util.TimeReceiver;

class PagerTimeListener implements TimeReceiver.TimeListener {
	
	private final ExamPagerActivity activity;
	
	PagerTimeListener(ExamPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeTick(String time) {

	}
	

}
