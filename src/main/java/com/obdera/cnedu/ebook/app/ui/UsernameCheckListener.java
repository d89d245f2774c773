/*
 * Warns with a long toast when the username check returns "-2", unless the register form has
 * already been submitted.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.widget.Toast;

import com.android.volley.Response;

class UsernameCheckListener implements Response.Listener<String> {

	private final RegisterActivity activity;

	UsernameCheckListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String resultCode) {
		// Any other result code, or a check that returns after submission, shows nothing.
		if ("-2".equals(resultCode) && !activity.submitted) {
			Toast.makeText(activity, "用户名已被占用，请更换用户名", Toast.LENGTH_LONG)
					.show();
		}
	}
}
