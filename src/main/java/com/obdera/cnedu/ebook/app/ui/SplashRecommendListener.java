/*
 * During startup, caches a non-empty recommended-apps list to the database on a background thread.
 * Nothing is shown, and the flow is not advanced from here.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.database.MoreAppSaveTask;
import com.obdera.cnedu.ebook.app.entity.RecommendApp;
import com.obdera.frame.log.Logger;

import java.util.List;

class SplashRecommendListener implements
		Response.Listener<List<RecommendApp>> {

	final SplashActivity activity;

	SplashRecommendListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(List<RecommendApp> response) {
		Logger.debug("main", "应用推荐获取成功");
		// A null or empty list is still logged as success, but nothing is saved.
		if (response == null || response.size() <= 0) {
			return;
		} else {
			// 获取到数据，先缓存
			Thread thread = new Thread(new MoreAppSaveTask(activity.activity,
					response));
			thread.start();
		}
	}
}
