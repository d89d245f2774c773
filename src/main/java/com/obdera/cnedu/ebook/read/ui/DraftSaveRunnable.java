/*
 * Hides the reading screen's loading overlay and refreshes its FAQ count; the question error
 * listener posts it.
 */
package com.obdera.cnedu.ebook.read.ui;

class DraftSaveRunnable implements Runnable {
	DraftSaveRunnable(SubmitQuestionErrorListener parent) {
		this.parent = parent;
	}

	final SubmitQuestionErrorListener parent;

	@Override
	public void run() {
		parent.activity.hideLoading();
		parent.activity.refreshFaqCount();
	}

}
