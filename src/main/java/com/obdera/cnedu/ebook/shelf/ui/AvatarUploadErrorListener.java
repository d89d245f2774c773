/*
 * Reports a failed avatar upload request: logs the error text if present, then shows a toast
 * saying the change failed and asking the user to retry.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;
import com.obdera.lib.widget.ToastUtil;

class AvatarUploadErrorListener implements Response.ErrorListener {

	private final BookShelfLeftFragment fragment;

	AvatarUploadErrorListener(BookShelfLeftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (null != error && null != error.getMessage()) {
			Logger.log("BookShelfLeftFragment", error.getMessage());
		}
		// The toast appears whether or not the error carried a message.
		ToastUtil.showToast(fragment.context, "个人头像修改失败 请重试");
		Logger.log(fragment.Tag, "个人头像修改失败 请重试 onerror");
	}
}
