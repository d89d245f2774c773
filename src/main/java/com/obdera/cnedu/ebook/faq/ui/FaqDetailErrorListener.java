/*
 * On a failed send from FaqDetailActivity, stops the loading animation and shows the network-error
 * view. pendingFaq is left as it was, so the next send reuses it.
 */
package com.obdera.cnedu.ebook.faq.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FaqDetailErrorListener implements Response.ErrorListener{

	final FaqDetailActivity activity ;
	FaqDetailErrorListener(FaqDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		activity.hideLoading();
		activity.showNetworkError();
	}

}
