/*
 * Passes a tap on the feedback button to onFaqClick of the title bar's listener, doing nothing
 * while that listener is null.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 实现反馈的点击事件
 * 
 */
class TitleBarFaqClickListener implements OnClickListener {
	final TitleBar titleBar;

	TitleBarFaqClickListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View v) {
		if (titleBar.listener != null) {
			titleBar.listener.onFaqClick(v);
		}
	}

}
