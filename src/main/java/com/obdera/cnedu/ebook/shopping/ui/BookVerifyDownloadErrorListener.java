/*
 * Volley error callback for the book download request. It hides the progress indicator and shows
 * the download-failed toast but leaves the activity open, unlike the info error listener, which
 * finishes it.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class BookVerifyDownloadErrorListener implements Response.ErrorListener {

	final BookVerifyActivity activity;

	BookVerifyDownloadErrorListener(BookVerifyActivity bookVerifyActivity) {
		activity = bookVerifyActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		FileUtils.showToast(activity.host, R.drawable.tips_error,
				R.string.book_download_fault);
	}

}
