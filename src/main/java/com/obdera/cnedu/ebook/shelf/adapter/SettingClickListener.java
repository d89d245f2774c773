/*
 * Passes a tap on a shelf settings button to the adapter's activity, which shows its settings.
 */
package com.obdera.cnedu.ebook.shelf.adapter;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
	final BookshelfAdapter adapter;

	SettingClickListener(BookshelfAdapter bookshelfAdapter) {
		adapter = bookshelfAdapter;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.showSettings();
	}
}
