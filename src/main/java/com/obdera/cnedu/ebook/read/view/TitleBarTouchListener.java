package com.obdera.cnedu.ebook.read.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 实现触摸事件的监听
 * 
 */
class TitleBarTouchListener implements OnTouchListener {
	final TitleBar titleBar;

	TitleBarTouchListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN is forwarded, and only when a listener has been set.
		if (event.getAction() == MotionEvent.ACTION_DOWN && titleBar.listener != null) {
			titleBar.listener.onTouch(view);
		}

		// Returning false leaves the event unconsumed, so child buttons still get their clicks.
		return false;
	}
}
