/*
 * Binds a user id and a book id to the database handle fetched from DbManager once, at
 * construction.
 */
package com.obdera.cnedu.ebook.exam.storage;

import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.db.DbManager;

public class ExamDbSession{
    private String userId;
    private String bookId;
    private SQLiteDatabase database;
    public ExamDbSession(String userId, String bookId) {
        this.userId = userId;
        this.bookId = bookId;
        database = DbManager.getInstance().getDatabase();
    }
}
