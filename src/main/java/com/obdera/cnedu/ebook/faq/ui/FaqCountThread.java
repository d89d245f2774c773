/*
 * A thread that runs FaqListAct.requestFaqCount off the UI thread; startCountThread starts it from
 * initData.
 */
package com.obdera.cnedu.ebook.faq.ui;

class FaqCountThread extends Thread {
	final FaqListAct listActivity ;

	FaqCountThread(FaqListAct listActivity) {
		this.listActivity = listActivity ;
	}

	@Override
	public void run() {
		listActivity.requestFaqCount();
	}
}
