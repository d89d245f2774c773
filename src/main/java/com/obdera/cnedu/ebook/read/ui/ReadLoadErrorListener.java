/*
 * Handles every error for this request the same way: it ignores the error details and reloads the
 * current page with reloadCurrentPage(activity, true).
 */
package com.obdera.cnedu.ebook.read.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ReadLoadErrorListener implements Response.ErrorListener {

	ReadLoadErrorListener(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void onErrorResponse(VolleyError error) {
		ReadActivity.reloadCurrentPage(activity, true);
	}

}
