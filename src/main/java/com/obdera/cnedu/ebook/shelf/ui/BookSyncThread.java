package com.obdera.cnedu.ebook.shelf.ui;

import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;

/**
 * Runs off the UI thread. Uses selectedBook as it is when run() starts: resets progress, syncs
 * state, then deletes the book's files.
 */
class BookSyncThread extends Thread {
    final BookshelfActivity activity;

    BookSyncThread(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new BookShelfDao(this.activity.context).resetDownloadProgress(this.activity.selectedBook.getBookId());
        this.activity.syncManager.syncBookState(PageExtra.getUid(), this.activity.selectedBook.getBookId());
        FileUtils.deleteBookFiles(this.activity.selectedBook);
    }
}
