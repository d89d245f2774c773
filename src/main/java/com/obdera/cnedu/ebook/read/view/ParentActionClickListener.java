/*
 * Forwards a click to the owning bottom bar's listener as onFreshClick, and does nothing when no
 * listener is set.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;

/**
 * 点击时通知监听器
 */
class ParentActionClickListener implements View.OnClickListener
{
	final BottomBar owner;

	public void onClick(View view)
	{
		if (owner.listener != null)
			owner.listener.onFreshClick();
	}

	ParentActionClickListener(BottomBar bottomBar)
	{
		owner = bottomBar;
	}
}
