/*
 * A delayed task posted by FaqListAct.loadLocalData when the local query returned null. When it
 * runs two seconds later, it shows the no-data layout only if faqList is still null or empty.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.view.View;

class FaqEmptyViewRunnable implements Runnable {
	final FaqListAct listActivity;

	FaqEmptyViewRunnable(FaqListAct listActivity) {
		this.listActivity = listActivity;
	}

	@Override
	public void run() {
		if (listActivity.faqList == null || listActivity.faqList.size() == 0) {
			listActivity.listLayout.setVisibility(View.VISIBLE);
		}
	}
}
