/*
 * Passes a long press on a row to onItemLongClick with the row's delete view and bound position,
 * then reports the press as handled.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.view.View;

class NoteLongClickListener implements View.OnLongClickListener {
	final NoteAdapter adapter;
	public boolean onLongClick(View v) {
		adapter.actionListener.onItemLongClick(view,position);
		return true;
	}

	NoteLongClickListener(NoteAdapter nota, View view2, int position2) {
		adapter = nota;
		view = view2;
		position = position2;
	}
	private final View view;
	private final int position;

	
}
