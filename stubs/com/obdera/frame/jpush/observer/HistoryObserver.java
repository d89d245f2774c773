/* Stand-in for the maker's framework (not available): com.obdera.frame.jpush.observer.HistoryObserver, a small working replacement written from the app's calls. */
package com.obdera.frame.jpush.observer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the push history; on every change it sends message HISTORY_CHANGED to its handler.
 */
public class HistoryObserver extends ContentObserver {

	/** The message the app's handlers react to. */
	public static final int HISTORY_CHANGED = 12357001;

	private final Handler handler;

	public HistoryObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		handler.sendEmptyMessage(HISTORY_CHANGED);
	}
}
