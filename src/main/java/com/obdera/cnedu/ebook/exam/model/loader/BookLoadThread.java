/*
 * Loads the e-book list for the owner's subject on a worker thread and hands it to the owner's
 * handler inside a BookCache, with code MSG_BOOKS_OK.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

import android.os.Message;

import com.obdera.cnedu.ebook.exam.bean.ExamEbook;

import java.util.ArrayList;

class BookLoadThread extends Thread {

    final BookLoader owner;

    BookLoadThread(BookLoader bookLoader) {

        this.owner = bookLoader;
    }

    public void run() {

        ArrayList<ExamEbook> books = this.owner.dao.getEbookList(this.owner.subjectId);
        BookLoader.BookCache cache = this.owner.new BookCache();

        // The key must be exactly "exam_books", because BookCache.store ignores any other key.
        cache.store("exam_books", books);

        Message msg = this.owner.handler.obtainMessage(ExamLoader.MSG_BOOKS_OK);

        msg.obj = cache;
        msg.sendToTarget();
    }
}
