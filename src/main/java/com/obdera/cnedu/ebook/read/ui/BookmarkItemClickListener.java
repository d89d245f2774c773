/*
 * Turns a tapped bookmark into this screen's result. It parses a chapter id and an offset from the
 * bookmark link, returns them with the bookmark's page index under RESULT_OK, and closes the
 * screen.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.cnedu.ebook.read.data.BookInfo;

class BookmarkItemClickListener implements
		AdapterView.OnItemClickListener {

	final BookmarkActivity activity;

	BookmarkItemClickListener(BookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String pid = null, offset = null;
		try {
			String link = activity.bookmarkList.get(position).getLink();
			// Only the text before the first ';' is used, split on ':'. For example, "12:340;x"
			// gives pid "12" and offset "340".
			String pos = link.split(";")[0];
			String[] arr = pos.split(":");
			pid = arr[0];
			offset = arr[1];
		} catch (Exception exception) {
			// a malformed link leaves pid and offset unset
		}
		
		Intent it = new Intent();
		it.putExtra("pid", pid);
		it.putExtra("pageIndex", activity.bookmarkList.get(position).getSize());
		it.putExtra("offset", offset == null ? 0 : Integer.parseInt(offset));
		activity.setResult(Activity.RESULT_OK, it);
		activity.finish();
	}
}
