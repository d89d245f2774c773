/*
 * Keeps pushed messages in the msg_push table of the DbManager database. saveMessage inserts the
 * text as title, with the current time and read flag "0". getMessages reads all rows, ordered by
 * updateTime descending, into PushMessage objects. markAllRead reloads that list and sets the flag
 * to 1 on each row it matches. Each method reopens the shared handle if it was closed, and
 * database errors are printed rather than passed to callers.
 */
package com.obdera.cnedu.ebook.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.cnedu.ebook.push.model.PushMessage;
import com.obdera.frame.db.DbManager;
import com.obdera.lib.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class PushMessageStore {
	/**
	 * Shared handle from DbManager, replaced by any method that finds it closed.
	 */
	private SQLiteDatabase database;

	public PushMessageStore(Context context) {
		database = DbManager.getInstance().getDatabase();
	}

	public void saveMessage(String msg) {
		// 存储消息到msg_push表
		ContentValues contentValues = new ContentValues();
		contentValues.put("updateTime", DateUtil.formatDate(new Date()));
		contentValues.put("title", msg);
		contentValues.put("message", "0");// 未读
		try {
			if (!database.isOpen()) {
				database = DbManager.getInstance().getDatabase();
			}
			database.insert("msg_push", null, contentValues);
		} catch (Exception e) {
			// 捕获异常，消息存储异常不影响其他
			e.printStackTrace();
		}
	}

	public void markAllRead() throws Exception {
		ArrayList<PushMessage> msgs = getMessages();
		try {
			if (!database.isOpen()) {
				database = DbManager.getInstance().getDatabase();
			}
			for (int i = 0; i < msgs.size(); i++) {
				Object[] params = new Object[] { msgs.get(i).getTitle(),
						msgs.get(i).getUpdateTime() };
				// Rows are matched on title and updateTime together, so two messages with the same
				// text and the same formatted time are both updated by either statement.
				database.execSQL(
						"update msg_push set message = 1 where title=? and updateTime=?",
						params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取消息列表
	 * 
	 * @return
	 */
	public ArrayList<PushMessage> getMessages() {
		Cursor cursor = null;
		ArrayList<PushMessage> messages = null;
		try {
			if (!database.isOpen()) {
				database = DbManager.getInstance().getDatabase();
			}
			cursor = database
					.rawQuery(
							"select title,message,updateTime from msg_push order by updateTime desc",
							null);

		} catch (Exception e) {
			// 捕获异常，消息存储异常不影响其他
			e.printStackTrace();
			return messages;
		}

		// The result stays null, not an empty list, when the table has no rows or the query
		// failed, so callers must check for null.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			messages = new ArrayList<PushMessage>();
			do {
				PushMessage pushMessage = new PushMessage();
				pushMessage.setTitle(cursor.getString(0));
				pushMessage.setMessage(cursor.getString(1));
				pushMessage.setUpdateTime(cursor.getString(2));
				messages.add(pushMessage);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return messages;
	}
}
