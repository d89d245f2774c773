/*
 * On any Volley error from the verify request, shows a VerifyDialog in mode 0, wired to the
 * activity's verifyCallback. The response listener uses the same mode for a code other than "1".
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.shelf.dialog.VerifyDialog;

class BookVerifyErrorListener implements Response.ErrorListener {

	final BookVerifyActivity activity;

	BookVerifyErrorListener(BookVerifyActivity bookVerifyActivity) {
		activity = bookVerifyActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		VerifyDialog dialog = new VerifyDialog(activity.host, 0);
		dialog.setCallback(activity.verifyCallback);
		dialog.show();
	}

}
