/*
 * Reacts to a boolean server reply: true starts loading the catalog, and false reloads the current
 * page through reloadCurrentPage(activity, true).
 */
package com.obdera.cnedu.ebook.read.ui;

import com.android.volley.Response;

class PermissionResponseListener implements Response.Listener<Boolean> {

	PermissionResponseListener(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void onResponse(Boolean success) {
		if (success) {
			activity.loadCatalog();
		} else {
			ReadActivity.reloadCurrentPage(activity, true);
		}
	}

}
