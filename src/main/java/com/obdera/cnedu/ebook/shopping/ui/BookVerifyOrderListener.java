/*
 * Receives ordered ebook items for BookVerifyActivity. When the list is non-null and non-empty, it
 * starts BookDownloadTask on a new background thread with the host, the activity's handler and the
 * current user id. A null or empty list is ignored.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.cnedu.ebook.shopping.task.BookDownloadTask;

import java.util.List;

class BookVerifyOrderListener implements
		Response.Listener<List<EbookItem>> {

	final BookVerifyActivity activity;

	BookVerifyOrderListener(BookVerifyActivity bookVerifyActivity) {
		activity = bookVerifyActivity;
	}

	@SuppressWarnings("unused")
	@Override
	public void onResponse(List<EbookItem> response) {
		if (response != null && response.size() > 0) {
			new Thread(new BookDownloadTask(activity.host, activity.handler,
					response, PageExtra.getUid())).start();
		}
	}

}
