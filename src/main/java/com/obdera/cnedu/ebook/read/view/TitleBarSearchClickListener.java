/*
 * Forwards a tap on the search button to onSearchClick of the title bar's listener; with no
 * listener set, nothing happens.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 实现搜索的点击事件
 * 
 */
class TitleBarSearchClickListener implements OnClickListener {
	final TitleBar titleBar;

	TitleBarSearchClickListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View v) {
		if (titleBar.listener != null) {
			titleBar.listener.onSearchClick(v);
		}
	}
}
