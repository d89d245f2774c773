/*
 * Static helpers that broadcast login or logout as distinct intent actions and count unread rows
 * in the push history provider.
 */
package com.obdera.cnedu.ebook.jpush.status;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.obdera.cnedu.ebook.jpush.JPushHistoryContentProvider;

public class JPushStatusHelper {
	
	public static void broadcastLoginState(Context context, boolean isLogin) {
		Intent intent = new Intent();
		if (isLogin) {
			intent.setAction("com.obdera.cnedu.ebook.Login");
		} else {
			intent.setAction("com.obdera.cnedu.ebook.Logout");
		}
		context.sendBroadcast(intent);
	}

	public static int getUnreadCount(Context context) {
		ContentResolver cr = context.getContentResolver();
		// count(_id) over rows with state 0 yields a one-row cursor whose first column is the
		// unread total, and a null or empty cursor gives 0. Because a selection is given, the
		// provider adds no package filter.
		String[] projection = { "count(_id)" };
		Cursor c = cr.query(JPushHistoryContentProvider.CONTENT_URI,
				projection, "state=?", new String[] { "0" }, null);
		int rs = 0;
		if (c != null && c.moveToFirst()) {
			rs = c.getInt(0);
			c.close();
		}
		return rs;
	}
	
	
}
