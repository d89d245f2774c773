/*
 * Volley error callback for AlreadyBuyBooksActivity's book request: it clears the loading
 * indicator, then shows an error toast.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.obdera.cnedu.ebook.R;

class AlreadyBuyBooksErrorListener implements com.android.volley.Response.ErrorListener {
	final AlreadyBuyBooksActivity activity;

	AlreadyBuyBooksErrorListener(AlreadyBuyBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		// Hidden first so a failed request never leaves the indicator on screen.
		this.activity.hideLoading();

		com.obdera.cnedu.ebook.app.dialog.FileUtils.showToast(this.activity.context,
				R.drawable.tips_error, R.string.book_info_error);
	}
}
