package com.obdera.cnedu.ebook.shelf.ui;

import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.model.Book;

/**
 * Runs off the UI thread. Uses selectedBook as it is when the thread is made: resets progress,
 * syncs state, then deletes the book's files.
 */
class BookSyncThread extends Thread {
    final BookshelfActivity activity;
    final Book book;

    BookSyncThread(BookshelfActivity activity) {
        this.activity = activity;
        this.book = activity.selectedBook;
    }

    @Override
    public void run() {
        new BookShelfDao(this.activity.context).resetDownloadProgress(this.book.getBookId());
        this.activity.syncManager.syncBookState(PageExtra.getUid(), this.book.getBookId());
        FileUtils.deleteBookFiles(this.book);
    }
}
