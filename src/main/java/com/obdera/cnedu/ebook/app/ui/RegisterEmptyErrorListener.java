/*
 * A Volley error listener for the register screen that drops every error without taking any action
 * or showing a message.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RegisterEmptyErrorListener implements Response.ErrorListener {

	private final RegisterActivity activity;

	RegisterEmptyErrorListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
