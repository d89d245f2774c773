/*
 * Forwards a tap on the back button to the title bar's listener, passing the tapped view; with no
 * listener set, the tap is ignored.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 点击上一页的返回按钮
 * 
 * 
 */
class TitleBarBackClickListener implements OnClickListener {
	final TitleBar titleBar;

	TitleBarBackClickListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View v) {
		if (titleBar.listener != null) {
			titleBar.listener.onBackClick(v);
		}
	}

}
