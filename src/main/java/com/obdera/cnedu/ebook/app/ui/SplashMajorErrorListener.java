/*
 * When the major-list request fails, shows the no-major tip. Nothing here advances the startup
 * flow.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class SplashMajorErrorListener implements Response.ErrorListener {
	final SplashActivity activity;

	SplashMajorErrorListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		FileUtils.showTip(activity.activity, R.drawable.tips_error,
				R.string.booklead_no_major);
	}
}
