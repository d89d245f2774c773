/*
 * Loads the local book list on a background thread into the activity's bookList, then sends
 * message 233 so the handler can use it.
 */
package com.obdera.cnedu.ebook.shelf.ui;

class LoadLocalBooksThread extends Thread {
    final BookshelfActivity activity;

    LoadLocalBooksThread(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.bookList = this.activity.loadLocalBooks();
        this.activity.handler.sendEmptyMessage(233);
    }
}
