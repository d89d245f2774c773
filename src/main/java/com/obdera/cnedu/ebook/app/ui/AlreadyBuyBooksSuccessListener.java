/*
 * Handles a successful purchased-books response by saving any returned books on a background
 * thread, then telling the owning activity that loading is done.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.database.BookSaveTask;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shelf.model.Book;

import java.util.List;

class AlreadyBuyBooksSuccessListener implements Response.Listener<List<Book>> {

	private final AlreadyBuyBooksActivity activity;

	AlreadyBuyBooksSuccessListener(AlreadyBuyBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(List<Book> info) {
		if (info != null && info.size() > 0) {
			new Thread(new BookSaveTask(activity.activity, activity.handler, info, PageExtra.getUid(), "LoginActivity")).start();
		}
		// This runs even for a null or empty list, and it does not wait for the save thread to
		// finish.
		activity.onBooksLoaded();
	}
}
