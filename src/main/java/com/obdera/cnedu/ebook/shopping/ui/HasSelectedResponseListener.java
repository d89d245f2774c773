/*
 * Dispatches the selected-books response on its integer "code". Code 39 clears the cart and closes
 * the page with a warning, and 18 stores the returned books and syncs the cart on
 * HasSelectedLoadThread. Code 19 falls back to the stored cart and posts message 100.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

import java.util.HashMap;
import java.util.List;

class HasSelectedResponseListener implements
		Response.Listener<HashMap<String, Object>> {
	
	final HasSelectedActivity activity;
	
	HasSelectedResponseListener(HasSelectedActivity hasselectedactivity) {
		activity = hasselectedactivity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(HashMap<String, Object> response) {
		// A null response or a missing code is ignored, and any code other than 39, 18 or 19
		// leaves the page unchanged.
		if (response == null || response.get("code") == null) {
			return;
		}
		switch ((Integer) response.get("code")) {
		case 39:
			activity.selectedManager.clearCart();
			activity.dismissProgress();
			activity.selectedBooks.clear();
			FileUtils.showToast(activity.host, R.drawable.tips_warning, R.string.hasselected_user_shop_fault);
			activity.finish();
			break;
		case 18:
			activity.books = (List) response.get("books");
			(new HasSelectedLoadThread(this)).start();
			break;
		case 19:
			activity.dismissProgress();
			activity.selectedBooks = activity.selectedManager.getCartItems();
			activity.handler.sendEmptyMessage(100);
			FileUtils.showToast(activity.host, R.drawable.tips_warning, R.string.please_date_fault);
			break;
		}
	}
}
