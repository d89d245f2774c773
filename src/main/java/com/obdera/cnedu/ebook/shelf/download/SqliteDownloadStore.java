/*
 * Writes download state to the book_download table of the shared DbManager database, limited to
 * rows of the current user id. Every setter does nothing when the database is missing or
 * read-only, or when hasBookRecord finds no row for the book and user. The store therefore only
 * updates existing rows and never inserts any. Each setter prints and drops any SQL exception.
 */
package com.obdera.cnedu.ebook.shelf.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.frame.db.DbManager;

public class SqliteDownloadStore extends DownloadStore {

	public SqliteDownloadStore(Context context) {
		super(context);
	}
	
	@Override
	public void setCompleted(String bookid)
	{
		// Called on message 8 after a successful unzip, and sets loadState to 1.
		DbManager dbManager = DbManager.getInstance();
		SQLiteDatabase database = dbManager.getDatabase();
		if (database != null && !database.isReadOnly())
		{
			try
			{
				// The record check opens and queries the database a second time before the update
				// runs.
				if (hasBookRecord(bookid, PageExtra.getUid())) {
					database.execSQL("update book_download set loadState=? where uid= ? and bookid=?", new Object[]{1,PageExtra.getUid(),bookid});
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setFileSize(String bookid,int fileSize)
	{
		DbManager dbManager = DbManager.getInstance();
		SQLiteDatabase database = dbManager.getDatabase();
		if (database != null && !database.isReadOnly())
		{
			try
			{
				if (hasBookRecord(bookid, PageExtra.getUid())) {
					// Also sets loadState to 2, so each download start rewrites the state together
					// with the size.
					database.execSQL("update book_download set loadState=?,fileSize=?  where uid= ? and bookid=?", new Object[]{2,fileSize,PageExtra.getUid(),bookid});
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}






	@Override
	public void setDownloadSize(String bookid, int downloadSize) {
		DbManager dbManager = DbManager.getInstance();
		SQLiteDatabase database = dbManager.getDatabase();
		if (database != null && !database.isReadOnly())
		{
			try
			{
				if (hasBookRecord(bookid, PageExtra.getUid())) {
					// Called from the handler on the first progress message and on every fifth one
					// after it.
					database.execSQL("update book_download set downloadsize=?  where uid= ? and bookid=?", new Object[]{downloadSize,PageExtra.getUid(),bookid});
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}



	/**
	 * 电子书是否已记录
	 * @param bookid 
	 * @param uid 
	 * @return
	 */
	public boolean hasBookRecord(String bookid,String uid){
		// Returns true when any row matches both the book id and the user id. A null or read-only
		// database, or an exception before the query returns, gives false. The cursor is closed
		// after its rows are counted.
		DbManager dbManager;
		SQLiteDatabase database;
		boolean flag;
		Cursor cursor;
		try{
			dbManager = DbManager.getInstance();
			database = dbManager.getDatabase();
			flag = false;
			if ((database == null) || (database.isReadOnly()))
				return flag;
			String[] args = new String[2];
			args[0] = bookid;
			args[1] = uid;
			cursor = database.rawQuery("select * from book_download where bookid=? and uid=?",args);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		if (cursor != null){
			if (cursor.getCount() > 0)
				flag = true;
			cursor.close();
		}
		return flag;
	}

	@Override
	public void setLoadState(String bookid, int state) {
		DbManager dbManager = DbManager.getInstance();
		SQLiteDatabase database = dbManager.getDatabase();
		if (database != null && !database.isReadOnly())
		{
			try
			{
				if (hasBookRecord(bookid, PageExtra.getUid())) {
					// The service calls this with state 4 for each queued book when it cancels
					// downloads.
					database.execSQL("update book_download set loadState=?  where uid= ? and bookid=?", new Object[]{state,PageExtra.getUid(),bookid});
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setProgress(String bookid, int state,int downloadSize) {
		DbManager dbManager = DbManager.getInstance();
		SQLiteDatabase database = dbManager.getDatabase();
		if (database != null && !database.isReadOnly())
		{
			try
			{
				if (hasBookRecord(bookid, PageExtra.getUid())) {
					// Sets state and size together in a single update statement.
					database.execSQL("update book_download set loadState=?,downloadsize=?  where uid= ? and bookid=?", new Object[]{state,downloadSize,PageExtra.getUid(),bookid});
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
