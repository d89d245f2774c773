/*
 * Fetches the remote book list on a background thread and stores it in the activity's bookList as
 * an ArrayList. It then sends message 233 to the handler.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import java.util.ArrayList;

class LoadRemoteBooksThread extends Thread {
    final BookshelfActivity activity;

    LoadRemoteBooksThread(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.bookList = (ArrayList) this.activity.loadRemoteBooks();
        this.activity.handler.sendEmptyMessage(233);
    }
}
