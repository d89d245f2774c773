/*
 * Forwards a tap on the title bar's bookmark button to onBookmarkClick of the bar's listener and
 * ignores it when none is set.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 实现标签的回调监听
 * 
 */
class TitleBarBookmarkClickListener implements OnClickListener {
	final TitleBar titleBar;

	TitleBarBookmarkClickListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View v) {
		if (titleBar.listener != null) {
			titleBar.listener.onBookmarkClick(v);
		}
	}
}
