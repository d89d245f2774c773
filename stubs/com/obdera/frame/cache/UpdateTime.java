/* Stand-in for the maker's framework (not available): com.obdera.frame.cache.UpdateTime, a small working replacement written from the app's calls. */
package com.obdera.frame.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * Remembers when a cached item (by key) was last refreshed.
 */
public class UpdateTime {

	private static final String PREFS_NAME = "update_time";
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	/** True when the key was never marked, or was marked more than the given days ago. */
	public static boolean isExpired(int days, String key) {
		long last = prefs().getLong(key, 0);
		return last == 0 || System.currentTimeMillis() - last > days * DAY_MS;
	}

	/** Records now as the key's last refresh. */
	public static void markUpdated(String key) {
		prefs().edit().putLong(key, System.currentTimeMillis()).commit();
	}

	private static SharedPreferences prefs() {
		return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
