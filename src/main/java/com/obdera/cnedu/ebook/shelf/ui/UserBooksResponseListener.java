/*
 * Handles the response listing the user's books. A null or empty list only refreshes the shelf.
 * Otherwise a BookSaveTask thread saves the books and reports to the activity's handler, and the
 * ids of bought books go to the activity as one string.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.database.BookSaveTask;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.frame.log.Logger;

import java.util.List;

class UserBooksResponseListener implements Response.Listener<List<Book>> {
    final BookshelfActivity activity;

    UserBooksResponseListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<Book> jsonArray) {
        Logger.debug("main", "userBookSuccessListener");
        if (jsonArray == null || jsonArray.size() <= 0) {
            this.activity.refreshBookList();
            return;
        }
        new Thread(new BookSaveTask(this.activity.context, this.activity.handler, jsonArray, PageExtra.getUid(), "BookshelfActivity")).start();
        StringBuilder ids = new StringBuilder();
        for (Book book : jsonArray) {
            if (1 == book.getIsBuy()) {
                // Each id is followed by a comma, so bought ids 5 and 9 give "5,9,", and no bought
                // books give an empty string.
                ids.append(book.getBookId()).append(",");
            }
            Logger.info("BookShelfTag", "book " + book.getBookId() + " url = " + book.getBookUrl());
        }
        this.activity.saveBoughtBookIds(ids.toString());
    }
}
