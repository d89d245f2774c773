/*
 * Handles a successful book-list response for BookCardValidateActivity. A non-null, non-empty list
 * goes to a BookSaveTask on a new background thread, along with the activity's context, its
 * handler and the current user id. The activity then queries again by card number, or by the
 * current book's id when no card number is set.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.database.BookSaveTask;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.StringUtil;

import java.util.List;

class BookCardSuccessListener implements
		Response.Listener<List<Book>> {

	final BookCardValidateActivity activity;

	BookCardSuccessListener(BookCardValidateActivity bookCardValidateActivity) {
		activity = bookCardValidateActivity;
	}

	@SuppressWarnings("unused")
	@Override
	public void onResponse(List<Book> response) {
		Logger.info("BookCardValidateActivity",
				"userBookSuccessListener : " + response);
		if (response != null && response.size() > 0) {
			new Thread(new BookSaveTask(activity.context, activity.handler,
					response, PageExtra.getUid(),
					"OrderActivity")).start();
		}

		if (StringUtil.isNotEmpty(activity.cardNumber)) {
			activity.queryBook(activity.cardNumber);
		} else if (activity.book != null) {
			activity.queryBook(activity.book.getBookId());
		}
	}

}
