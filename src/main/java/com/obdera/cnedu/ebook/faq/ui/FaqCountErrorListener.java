/*
 * Logs a debug line when the answer-count request from FaqListAct.requestFaqCount fails; the
 * counts already stored in FaqPrefs are left untouched.
 */
package com.obdera.cnedu.ebook.faq.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class FaqCountErrorListener implements Response.ErrorListener{
	final FaqListAct listActivity ;
	FaqCountErrorListener(FaqListAct listActivity) {
		this.listActivity = listActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.debug("main", "error");
	}

}
