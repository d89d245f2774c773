/*
 * Reads and inserts user_note rows on an SQLite database taken from DbManager or passed in. Before
 * each operation a closed handle is replaced by a fresh one from DbManager.
 */
package com.obdera.cnedu.ebook.read.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.db.DbManager;

import java.util.ArrayList;

public class NoteDao
{

    private SQLiteDatabase database;

    public NoteDao()
    {
        this.database = DbManager.getInstance().getDatabase();
    }

    public NoteDao(SQLiteDatabase database)
    {
        super();
        this.database = database;
    }

    /**
     * Returns the notes for oId ordered by submit_date, or null when the query throws or matches
     * no rows, so callers must handle null rather than an empty list.
     */
    public ArrayList<Note> queryNotesByOid(String oId)
    {
        ArrayList<Note> note = null;
        String sql = "select * from user_note where oid=? order by submit_date";
        String[] args =
        { oId };
        Cursor cursor;
        try
        {
            if (!this.database.isOpen())
            {
                this.database = DbManager.getInstance().getDatabase();
            }
            // 执行sql语句，用游标接收查询结果
            cursor = this.database.rawQuery(sql, args);
        } catch (Exception e)
        {
            e.printStackTrace();
            return note;
        }
        note = readNotes(cursor);
        return note;
    }

    /**
     * Closes the cursor after reading, so the cursor cannot be reused afterwards.
     */
    private ArrayList<Note> readNotes(Cursor cursor)
    {
        ArrayList<Note> notes = null;
        if (cursor.getCount() > 0 && cursor.moveToFirst())
        {
            notes = new ArrayList<Note>();
            do
            {
                notes.add(new Note(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return notes;
    }

    /**
     * Returns false when insert reports -1 or throws; the exception is printed, not rethrown.
     */
    public boolean insertNote(Note note)
    {
        boolean result = true;
        try
        {
            if (!this.database.isOpen())
            {
                this.database = DbManager.getInstance().getDatabase();
            }
            if (database.insert("user_note", null, note.toContentValues()) == -1)
            {
                result = false;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

}
