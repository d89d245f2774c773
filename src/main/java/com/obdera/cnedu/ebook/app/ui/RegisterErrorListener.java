/*
 * When a register request fails, hides the loading indicator and shows the register-failure tip on
 * the register screen.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class RegisterErrorListener implements Response.ErrorListener {
	private final RegisterActivity activity;

	RegisterErrorListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The loading view is hidden first, so it does not stay up behind the tip.
		activity.hideLoading();
		FileUtils.showTip(activity.activity, R.drawable.tips_error, R.string.register_error);
	}

}
