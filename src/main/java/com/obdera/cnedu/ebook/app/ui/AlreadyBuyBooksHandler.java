package com.obdera.cnedu.ebook.app.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Receives BookSaveTask's result: 6 after the bought books were saved, 7 for an empty list.
 */
class AlreadyBuyBooksHandler extends Handler {
	final AlreadyBuyBooksActivity activity;

	AlreadyBuyBooksHandler(AlreadyBuyBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 6:
			// 保存完成，重新读取已购书籍
			activity.showBooks();
			break;
		}
	}
}
