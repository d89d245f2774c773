/*
 * Receives the user's book list for BookVerifyActivity. When the list is non-null and non-empty,
 * it saves the books on a new background thread through BookSaveTask, which is given the
 * activity's handler. A null or empty list does nothing.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.database.BookSaveTask;
import com.obdera.cnedu.ebook.shelf.model.Book;

import java.util.List;

class BookVerifyListListener implements
		Response.Listener<List<Book>> {

	final BookVerifyActivity activity;

	BookVerifyListListener(BookVerifyActivity bookVerifyActivity) {
		activity = bookVerifyActivity;
	}

	@SuppressWarnings("unused")
	@Override
	public void onResponse(List<Book> response) {
		if (response != null && response.size() > 0) {
			new Thread(new BookSaveTask(activity.host, activity.handler,
					response, PageExtra.getUid(),
					"BookVerifyActivity")).start();
		}
	}

}
