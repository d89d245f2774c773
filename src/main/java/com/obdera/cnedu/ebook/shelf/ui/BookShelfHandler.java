/*
 * Main-thread message handler for the shelf side panel. On the one message code it checks, it asks
 * the fragment to redraw the unread-message badge, and it ignores any other code.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.os.Handler;
import android.os.Message;

class BookShelfHandler extends Handler {

	private final BookShelfLeftFragment fragment;

	BookShelfHandler(BookShelfLeftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 12357001:
			fragment.refreshMessageBadge();
			break;

		default:
			break;
		}
	}
}
