/*
 * Replaces the stored subject list on a worker thread. Inside one transaction it clears the major
 * table and inserts each non-null BookSection through MajorDao, then sends message 3 to the
 * handler. A null or empty list leaves the table untouched and sends no message.
 */
package com.obdera.cnedu.ebook.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.obdera.cnedu.ebook.app.entity.BookSection;
import com.obdera.frame.db.DbManager;

import java.util.List;

/** 
 * 异步保存科目信息
 * */
public class MajorSaveTask implements Runnable {
	private Context context;
	private Handler handler;
	private SQLiteDatabase db;
	private List<BookSection> majors;
	private MajorDao majorDao;
	
	public MajorSaveTask(Context context,Handler handler,List<BookSection> books){
		this.context = context; 
		this.handler = handler;
		this.majors = books;
		db = DbManager.getInstance().getDatabase();
		majorDao = new MajorDao(context);
	}
	
	@Override
	public void run() {
		if (majors != null && majors.size() > 0) {
			if (db == null || !db.isOpen()) {
				db = DbManager.getInstance().getDatabase();
			}
			db.beginTransaction();
			// Clearing first turns the save into a full replacement, so subjects missing from the
			// new list are gone afterwards.
			majorDao.clearMajors(); // 先清除所有科目
			for (int i = 0; i < majors.size(); i++) {
				BookSection major = majors.get(i);
				if (major != null) {
					majorDao.insertMajor(major);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			handler.sendEmptyMessage(3);
		}
	}

}
