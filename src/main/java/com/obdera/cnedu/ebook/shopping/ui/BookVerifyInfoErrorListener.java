/*
 * Volley error callback for the book info request. It dismisses the progress indicator, shows the
 * book-info error toast and then finishes the activity, unlike the download error listener, which
 * leaves it open.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class BookVerifyInfoErrorListener implements Response.ErrorListener {

	final BookVerifyActivity activity;

	BookVerifyInfoErrorListener(BookVerifyActivity bookVerifyActivity) {
		activity = bookVerifyActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		FileUtils.showToast(activity.host, R.drawable.tips_error,
				R.string.book_info_error);
		activity.finish();
	}

}
