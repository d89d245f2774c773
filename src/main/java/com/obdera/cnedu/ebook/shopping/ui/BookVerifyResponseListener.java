/*
 * Turns the verify response into a VerifyDialog. A "code" entry equal to "1" opens the dialog in
 * mode 1, and any other value, including a missing code, opens it in mode 0. Both dialogs share
 * the activity's verifyCallback.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.shelf.dialog.VerifyDialog;

import java.util.Map;

class BookVerifyResponseListener implements
		Response.Listener<Map<String, Object>> {

	final BookVerifyActivity activity;

	BookVerifyResponseListener(BookVerifyActivity bookVerifyActivity) {
		activity = bookVerifyActivity;
	}

	@Override
	public void onResponse(Map<String, Object> response) {
		String code = (String) response.get("code");
		if (code != null && "1".equals(code)) {
			VerifyDialog dialog = new VerifyDialog(activity.host, 1);
			dialog.setCallback(activity.verifyCallback);
			dialog.show();
		} else {
			VerifyDialog dialog = new VerifyDialog(activity.host, 0);
			dialog.setCallback(activity.verifyCallback);
			dialog.show();
		}
	}

}
