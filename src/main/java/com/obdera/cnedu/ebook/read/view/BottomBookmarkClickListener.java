/*
 * Opens BookmarkActivity for a result when the bottom bar's bookmark button is clicked, using the
 * bar's context, which must be an Activity.
 */
package com.obdera.cnedu.ebook.read.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obdera.cnedu.ebook.read.ui.BookmarkActivity;

/**
 * 底部书签的点击事件
 * 
 */
class BottomBookmarkClickListener implements OnClickListener {
	final BottomBar owner;
    /**构造方法*/
	BottomBookmarkClickListener(BottomBar owner) {
		this.owner = owner;
	}
    /**书签点击事件*/
	@Override
	public void onClick(View v) {
		// The same request code is used by the catalog, note and favorites listeners.
		Intent intent = new Intent(owner.context, BookmarkActivity.class);
		((Activity) owner.context).startActivityForResult(intent,
				1987);
	}

}
