/*
 * Handles the auto-login reply. Code "0" fills the PageExtra session from the response, broadcasts
 * the login state and requests FAQ counts. Any other code continues without signing in.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.content.ContentValues;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.jpush.status.JPushStatusHelper;

class SplashLoginListener implements Response.Listener<ContentValues> {

	private final SplashActivity activity;

	SplashLoginListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ContentValues response) {
		// A null response stops here without calling startLoadingFlow, so the flow does not move
		// on from this callback.
		if (response != null) {
			String code = (String) response.get("code");
			if ("0".equals(code)) {
				PageExtra.setUserName(activity.userInfo.getUserName());
				PageExtra.setUid((String) response.get("uid"));// 获取用户ID
				PageExtra.setSid((String) response.get("sid"));// 获取用户sid
				PageExtra.setLogin(true);// 表示登陆成功
				JPushStatusHelper.broadcastLoginState(activity.context, true);
				activity.requestFaqCount();
			}
			activity.startLoadingFlow();
		}
	}
}
