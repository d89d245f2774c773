/*
 * When the auto-login request fails, prints the error, shows the login-failure tip and still
 * continues the startup flow, so a failed login does not stop the splash.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class SplashLoginErrorListener implements Response.ErrorListener {
	final SplashActivity activity;

	SplashLoginErrorListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		FileUtils.showTip(activity.activity, R.drawable.tips_error,
				R.string.login_error);
		activity.startLoadingFlow();
	}
}
