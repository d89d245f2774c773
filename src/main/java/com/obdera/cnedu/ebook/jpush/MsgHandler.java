/*
 * Runs on the thread that built it and, for one message code, reloads the activity's message list;
 * all other codes are ignored.
 */
package com.obdera.cnedu.ebook.jpush;

import android.os.Handler;
import android.os.Message;

class MsgHandler extends Handler {

	final MsgActivity activity;

	MsgHandler(MsgActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// history changed: reload the list
		case 12357001:
			activity.listFragment.refresh();
			break;
		default:
			break;
		}
	}

}
