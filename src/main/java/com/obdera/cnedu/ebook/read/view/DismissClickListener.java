/*
 * Click listener that hides its ActionListPanel on any tap of the view it is attached to.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 点击内容实现隐藏
 */
class DismissClickListener implements OnClickListener {
	final ActionListPanel owner;

	DismissClickListener(ActionListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.hide();
	}
}
