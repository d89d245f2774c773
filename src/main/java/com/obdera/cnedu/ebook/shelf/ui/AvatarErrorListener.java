/*
 * Handles a failed avatar download by logging the error text, when there is any, and showing the
 * fragment's current avatar bitmap instead.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class AvatarErrorListener implements Response.ErrorListener {

	private final BookShelfLeftFragment fragment;

	AvatarErrorListener(BookShelfLeftFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (null != error && null != error.getMessage()) {
			Logger.log(fragment.Tag, error.getMessage());
		}
		// loadUserPhoto resets this field to the default image before it queues the request.
		fragment.userPhoto.setImageBitmap(fragment.avatarBitmap);
	}
}
