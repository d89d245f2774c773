/*
 * A Volley error listener for the register screen that ignores every error, with no tip, log or
 * state change.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RegisterIgnoreErrorListener implements Response.ErrorListener {

	private final RegisterActivity activity;

	RegisterIgnoreErrorListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
