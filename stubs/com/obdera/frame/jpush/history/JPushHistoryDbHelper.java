/* Stand-in for the maker's framework (not available): com.obdera.frame.jpush.history.JPushHistoryDbHelper, a small working replacement written from the app's calls. */
package com.obdera.frame.jpush.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of received push messages, table jpush_history: _id, title, content, url (the page a
 * message opens), date (ms), package, state (0 unread, 1 read) and query (the insert's
 * null-column hack).
 */
public class JPushHistoryDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "jpush_history.db";

	public JPushHistoryDbHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE jpush_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, url TEXT, "
				+ "date INTEGER, package TEXT, state INTEGER DEFAULT 0, query TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS jpush_history");
		onCreate(db);
	}
}
