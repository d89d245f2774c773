/*
 * Sends a tap on a bookmark's delete button to the adapter's deleteListener, with the row position
 * fixed when the row was bound.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.view.View;

class BookmarkDeleteListener implements View.OnClickListener {
	final BookmarkAdapter adapter;
	private final int position;

	BookmarkDeleteListener(BookmarkAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.adapter.deleteListener.onDelete(position);
	}

}
