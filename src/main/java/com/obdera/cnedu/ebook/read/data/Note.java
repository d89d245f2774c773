/*
 * Row model for the user_note table. The Cursor constructor reads one row by column name, and
 * toContentValues writes the same columns back for an insert. _id is read into rowId but never put
 * into the values, so the database assigns it on insert.
 */
package com.obdera.cnedu.ebook.read.data;

import android.content.ContentValues;
import android.database.Cursor;

public class Note
{

    private int rowId;

    /**
     * Most text fields default to empty strings, so an insert from a note built with the
     * no-argument constructor stores empty text rather than null.
     */
    private String noteId = "";

    private String submitDate = "";

    private String noteContent = "";

    private String bookId = "";

    private String bookName = "";

    private String chapterId = "";

    /**
     * Has no default, unlike the other text fields, so chapter_name is written as null unless
     * setChapterName is called.
     */
    private String chapterName;

    private String selectionId = "";

    private String selectionName = "";

    private String oid = "";

    public Note()
    {
    }

    /**
     * The cursor must already be positioned on a row. With a null cursor every field keeps its
     * default.
     */
    public Note(Cursor cursor)
    {
        if (cursor != null)
        {
            this.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            this.noteId = cursor.getString(cursor.getColumnIndex("note_id"));
            this.submitDate = cursor.getString(cursor.getColumnIndex("submit_date"));
            this.noteContent = cursor.getString(cursor.getColumnIndex("note_content"));
            this.bookId = cursor.getString(cursor.getColumnIndex("book_id"));
            this.bookName = cursor.getString(cursor.getColumnIndex("book_name"));
            this.chapterId = cursor.getString(cursor.getColumnIndex("chapter_id"));
            this.chapterName = cursor.getString(cursor.getColumnIndex("chapter_name"));
            this.selectionId = cursor.getString(cursor.getColumnIndex("selection_id"));
            this.selectionName = cursor.getString(cursor.getColumnIndex("selection_name"));
            this.oid = cursor.getString(cursor.getColumnIndex("oid"));
        }
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put("note_id", this.noteId);
        values.put("submit_date", this.submitDate);
        values.put("note_content", this.noteContent);
        values.put("book_id", this.bookId);
        values.put("book_name", this.bookName);
        values.put("chapter_id", this.chapterId);
        values.put("chapter_name", this.chapterName);
        values.put("selection_id", this.selectionId);
        values.put("selection_name", this.selectionName);
        values.put("oid", this.oid);
        return values;
    }

    public String getNoteId()
    {
        return noteId;
    }

    public void setNoteId(String noteId)
    {
        this.noteId = noteId;
    }

    public String getSubmitDate()
    {
        return submitDate;
    }

    public void setSubmitDate(String submitDate)
    {
        this.submitDate = submitDate;
    }

    public String getNoteContent()
    {
        return noteContent;
    }

    public void setNoteContent(String noteContent)
    {
        this.noteContent = noteContent;
    }

    public void setBookId(String bookId)
    {
        this.bookId = bookId;
    }

    public void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    public void setChapterId(String chapterId)
    {
        this.chapterId = chapterId;
    }

    public void setSelectionId(String selectionId)
    {
        this.selectionId = selectionId;
    }

    public void setSelectionName(String selectionName)
    {
        this.selectionName = selectionName;
    }

    public String getOid()
    {
        return oid;
    }

    public void setOid(String oid)
    {
        this.oid = oid;
    }

}
