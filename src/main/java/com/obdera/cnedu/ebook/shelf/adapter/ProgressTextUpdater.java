/*
 * When run, sets a text view to a progress value followed by a percent sign; the bookshelf adapter
 * posts it to the view so the change happens on the UI thread.
 */
package com.obdera.cnedu.ebook.shelf.adapter;

import android.widget.TextView;

class ProgressTextUpdater implements Runnable {

	private final TextView textView;
	private final int progress;
	final BookshelfAdapter adapter;

	ProgressTextUpdater(BookshelfAdapter bookshelfAdapter, TextView textView,
			int progress) {
		adapter = bookshelfAdapter;
		this.textView = textView;
		this.progress = progress;
	}

	@Override
	public void run() {
		textView.setText(progress + "%");
	}
}
