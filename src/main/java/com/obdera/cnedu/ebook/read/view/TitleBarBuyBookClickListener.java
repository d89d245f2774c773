/*
 * Forwards a tap on the buy-book button to onBuyBookClick of the title bar's listener; nothing
 * happens if no listener is set.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 实现购买书籍的点击事件
 * 
 */
class TitleBarBuyBookClickListener implements OnClickListener {
	final TitleBar titleBar;

	TitleBarBuyBookClickListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View v) {
		if (titleBar.listener != null) {
			titleBar.listener.onBuyBookClick(v);
		}
	}
}
