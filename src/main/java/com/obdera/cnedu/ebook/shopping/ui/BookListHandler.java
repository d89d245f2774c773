/*
 * Handler that only passes messages to the base class; the fragment uses it for delayed runnables
 * and hands it to BookSaveTask.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.os.Handler;
import android.os.Message;

class BookListHandler extends Handler {
    final BookListFragment fragment;

    BookListHandler(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
