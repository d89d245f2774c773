/*
 * On a successful recommended-apps response, caches a non-empty list to the database on a
 * background thread and shows it at once. A null or empty list is ignored.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.database.MoreAppSaveTask;
import com.obdera.cnedu.ebook.app.entity.RecommendApp;

import java.util.List;

class SettingMoreAppSuccessListener implements
		Response.Listener<List<RecommendApp>> {

	private final SettingMoreAppActivity activity;

	SettingMoreAppSuccessListener(SettingMoreAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(
			List<RecommendApp> info) {
		if (info == null || info.size() <= 0) {
			return;
		} else {
			// 获取到数据，先缓存
			Thread thread = new Thread(new MoreAppSaveTask(activity.activity,
					info));
			thread.start();
			// The list is displayed without waiting for the cache write to finish.
			activity.apps = info;
			activity.showApps();
		}
	}
}
