/*
 * Handles the server's text reply to an avatar upload. Only a reply of exactly "1" counts as
 * success. Then the cropped camera bitmap becomes the current avatar and is shown, its URL is
 * stored against the logged-in user, and the bitmap is cached under that URL. Any other reply,
 * null included, only shows a failure toast and writes a log line.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.dialog.BitmapManager;
import com.obdera.frame.log.Logger;
import com.obdera.lib.widget.ToastUtil;

class AvatarUploadListener implements
		Response.Listener<String> {

	private final BookShelfLeftFragment fragment;

	AvatarUploadListener(BookShelfLeftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(String response) {
		if ("1".equals(response)) {
			fragment.avatarBitmap = fragment.cameraBitmap;
			fragment.userPhoto.setImageBitmap(fragment.avatarBitmap);
			// 记录当前登陆用户的用户头像的URL
			AppSettings.getInstance().saveImageUrl(PageExtra.getUid(),
					fragment.avatarUrl);
			BitmapManager.getInstance().saveBitmap(fragment.avatarUrl, fragment.avatarBitmap,
					fragment.context);
			Logger.log(fragment.Tag, "个人头像修改成功");
			ToastUtil.showToast(fragment.context, "个人头像修改成功");
		} else {
			ToastUtil.showToast(fragment.context, "个人头像修改失败 请重试");
			Logger.log(fragment.Tag, "个人头像修改失败 请重试");
		}
	}
}
