/*
 * Answers the bottom bar's refresh click with an empty body, so tapping refresh leaves the reading
 * screen unchanged.
 */
package com.obdera.cnedu.ebook.read.ui;

import com.obdera.cnedu.ebook.read.view.BottomBar;

class PageTurnNoopListener implements BottomBar.BottomBarListener {

	PageTurnNoopListener(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void onFreshClick() {
		// intentionally does nothing
	}

}
