/*
 * Volley success callback for the login book fetch. A non-empty list is saved by a BookSaveTask on
 * its own thread under the tag "LoginActivity"; loadBookList then runs in every case.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shelf.model.Book;

import java.util.List;

class LoginBookListResponseListener implements com.android.volley.Response.Listener<List<Book>> {
    final LoginActivity activity;

    LoginBookListResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<Book> books) {
        if ((books != null) && (books.size() > 0)) {
            // 存放书籍列表
            new Thread(new com.obdera.cnedu.ebook.app.database.BookSaveTask(this.activity.context,
                    this.activity.handler, books, PageExtra.getUid(),
                    "LoginActivity")).start();
        }

        // Runs without waiting for the save thread, so it can run before the save has finished.
        this.activity.loadBookList();
    }
}
