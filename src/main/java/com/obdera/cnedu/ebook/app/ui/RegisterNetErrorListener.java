/*
 * When a request from the register screen fails, hides the loading indicator and shows the
 * login_error tip rather than a register-specific message.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class RegisterNetErrorListener implements Response.ErrorListener {

	private final RegisterActivity activity;

	RegisterNetErrorListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.hideLoading();
		// The tip is shown on the activity's own context field, after loading has been hidden.
		FileUtils.showTip(activity.activity, R.drawable.tips_error, R.string.login_error);
	}
}
