/*
 * Handles the register server's reply, read as ContentValues with string fields. A code of "0"
 * signs the new user in: it sets the session fields in PageExtra, saves the uid and image URL to
 * settings, broadcasts the login state, saves the user and finishes registration. Each known
 * negative code shows an error tip.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.content.ContentValues;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.jpush.status.JPushStatusHelper;

class RegisterResponseListener implements Response.Listener<ContentValues> {
	private final RegisterActivity activity;

	RegisterResponseListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ContentValues response) {
		// The loading view is hidden before any branch runs, so it also goes away for codes that
		// have no branch.
		activity.hideLoading();
		String code = (String) response.get("code");
		if ("0".equals(code)) {
			PageExtra.setUserName(activity.userName);
			PageExtra.setUid((String) response.get("uid"));
			PageExtra.setSid((String) response.get("sid"));
			PageExtra.setLogin(true);
			AppSettings.getInstance().saveUid(PageExtra.getUid());
			AppSettings.getInstance().saveImageUrl(
					(String) response.get("uid"),
					(String) response.get("imgurl"));
			JPushStatusHelper.broadcastLoginState(activity.context, true);
			activity.saveUser();
			activity.finishRegister();
		} else if ("-4".equals(code)) {
			FileUtils.showTip(activity.activity, R.drawable.tips_error,
					R.string.login_error_auth);
		} else if ("-1".equals(code)) {
			FileUtils.showTip(activity.activity, R.drawable.tips_error,
					R.string.login_error_auth);
		} else if ("-2".equals(code)) {
			FileUtils.showTip(activity.activity, R.drawable.tips_error,
					R.string.register_error_word);
		} else if ("-5".equals(code)) {
			FileUtils.showTip(activity.activity, R.drawable.tips_error,
					R.string.login_error_nouser);
		} else if ("-12".equals(code)) {
			FileUtils.showTip(activity.activity, R.drawable.tips_error,
					R.string.login_error_third_device);
		}
	}
}
