/*
 * On a Volley error while refreshing the selected books, falls back to the locally stored cart
 * items. It posts message 100 so HasSelectedHandler updates totals and state, then shows a warning
 * toast, matching code 19 in HasSelectedResponseListener.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class HasSelectedDateErrorListener implements Response.ErrorListener {

	final HasSelectedActivity activity;

	HasSelectedDateErrorListener(HasSelectedActivity hasSelectedActivity) {
		activity = hasSelectedActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.dismissProgress();
		activity.selectedBooks = activity.selectedManager.getCartItems();
		activity.handler.sendEmptyMessage(100);
		FileUtils.showToast(activity.host, R.drawable.tips_warning,
				R.string.please_date_fault);
	}

}
