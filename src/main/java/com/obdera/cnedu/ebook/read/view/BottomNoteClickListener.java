/*
 * Opens NoteListActivity for a result when the note button is clicked, casting the bar's context
 * to Activity and using the same request code as the bookmark, catalog and favorites listeners.
 */
package com.obdera.cnedu.ebook.read.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.obdera.cnedu.ebook.read.ui.NoteListActivity;

/**
 * 底部笔记的点击事件
 * 
 *
 */
class BottomNoteClickListener implements OnClickListener {
	final BottomBar owner;
    /**构造方法*/
	BottomNoteClickListener(BottomBar owner) {
		this.owner = owner;
	}
    /**笔记点击事件*/
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, NoteListActivity.class);
		((Activity) owner.context).startActivityForResult(intent,
				1987);
	}

}
