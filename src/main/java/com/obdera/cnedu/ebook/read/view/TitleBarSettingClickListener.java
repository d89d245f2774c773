/*
 * Forwards a tap on the settings button to onSettingClick of the title bar's listener and skips
 * the call when none is set.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 实现设置的点击事件
 * 
 */
class TitleBarSettingClickListener implements OnClickListener {
	final TitleBar titleBar;

	TitleBarSettingClickListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View v) {
		if (titleBar.listener != null) {
			titleBar.listener.onSettingClick(v);
		}
	}
}
