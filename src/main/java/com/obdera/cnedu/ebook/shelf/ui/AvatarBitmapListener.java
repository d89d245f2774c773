/*
 * Handles a downloaded avatar image for the shelf side panel: rounds its corners, caches the
 * result under the current avatar URL and shows it.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.dialog.BitmapManager;

class AvatarBitmapListener implements Response.Listener<Bitmap> {

	private final BookShelfLeftFragment fragment;

	AvatarBitmapListener(BookShelfLeftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Bitmap response) {
		if (null != response) {
			fragment.avatarBitmap = BitmapManager.getInstance().toRoundedCorner(response);
			// 将bitmap保存到本地
			BitmapManager.getInstance().saveBitmap(fragment.avatarUrl, fragment.avatarBitmap,
					fragment.context);
		}
		// With a null response this shows whatever avatarBitmap already held.
		fragment.userPhoto.setImageBitmap(fragment.avatarBitmap);
	}
}
