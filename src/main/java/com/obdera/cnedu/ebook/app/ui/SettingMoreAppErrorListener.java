/*
 * When the recommended-apps request fails, falls back to the list cached in the local database if
 * one exists; otherwise it shows an online-failure tip.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class SettingMoreAppErrorListener implements Response.ErrorListener {

	private final SettingMoreAppActivity activity;

	SettingMoreAppErrorListener(SettingMoreAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (activity.moreAppDao.hasMoreApps()) {
			// The cached list replaces the activity's apps field before showApps runs.
			activity.apps = activity.moreAppDao.getAllMoreApps();
			activity.showApps();
		} else {
			FileUtils.showTip(activity.activity, R.drawable.tips_error,
					R.string.mareapp_online_fault);
		}
	}
}
