/*
 * Runs the given FaqListFragment's uploadReadStatus on a separate thread once started.
 */
package com.obdera.cnedu.ebook.faq.ui;

/** 
 * 提问列表阅读状态上传操作
 */
class FaqSyncThread extends Thread {
	final FaqListFragment faqPage;
	FaqSyncThread(FaqListFragment listFragment) {
		this.faqPage = listFragment;
	}

	@Override
	public void run() {
		faqPage.uploadReadStatus();
	}
}
