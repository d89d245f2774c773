/* Stand-in for the maker's framework (not available): com.obdera.frame.jpush.history.JPushHistoryObserver, written from the app's calls. */
package com.obdera.frame.jpush.history;

import android.os.Handler;

import com.obdera.frame.jpush.observer.HistoryObserver;

/**
 * The same observer as HistoryObserver under the name the message screen uses.
 */
public class JPushHistoryObserver extends HistoryObserver {

	public JPushHistoryObserver(Handler handler) {
		super(handler);
	}
}
