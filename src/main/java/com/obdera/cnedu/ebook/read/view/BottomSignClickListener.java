/*
 * Handles the bottom bar's favorites button (BottomBar binds this class to favoritesButton, not
 * signButton): it opens SignListActivity for a result with the integer extra "result" set to 3 and
 * the shared request code.
 */
package com.obdera.cnedu.ebook.read.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obdera.cnedu.ebook.read.ui.SignListActivity;

/**
 * 底部收藏的点击事件
 * 
 *
 */
class BottomSignClickListener implements OnClickListener {
	final BottomBar owner;
    /**构造方法*/
	BottomSignClickListener(BottomBar owner) {
		this.owner = owner;
	}
    /**收藏点击事件*/
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, SignListActivity.class);
		intent.putExtra("result", 3);
		((Activity) owner.context).startActivityForResult(intent,
				1987);
	}
}
