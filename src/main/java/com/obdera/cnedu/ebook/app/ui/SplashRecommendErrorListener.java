/*
 * Logs a failed recommended-apps request at debug level. No tip is shown and the startup flow is
 * left as it is.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class SplashRecommendErrorListener implements Response.ErrorListener {
	final SplashActivity activity;

	SplashRecommendErrorListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.debug("main", "应用推荐获取失败");
	}
}
