/*
 * Handles the order button. A logged-in user with a session id and at least one selected book is
 * sent to OrderActivity, with the book ids joined by commas in the "selectBooks" extra. An empty
 * selection shows a warning, and a user who is not logged in is sent to LoginActivity.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.shopping.model.CartItem;
import com.obdera.lib.util.StringUtil;

class HasSelectedOrderClickListener implements View.OnClickListener {
	final HasSelectedActivity activity;

	HasSelectedOrderClickListener(HasSelectedActivity hasSelectedActivity) {
		activity = hasSelectedActivity;
	}

	@Override
	public void onClick(View v) {
		if (PageExtra.isLogin() && StringUtil.isNotEmpty(PageExtra.getSid())) {
			if (activity.selectedBooks == null
					|| activity.selectedBooks.isEmpty()) {
				FileUtils.showToast(activity.host, R.drawable.tips_warning,
						R.string.hasselect_no_order);
				return;
			}
			// Builds the id list by appending each id plus a comma, so ids 12 and 34 give
			// "12,34,", which the next step trims to "12,34".
			String where = "";
			for (CartItem b : activity.selectedBooks) {
				where += b.getBookId() + ",";
			}
			if (where.length() > 0 && where.endsWith(",")) {
				where = where.substring(0, where.length() - 1);
			}
			Intent intent = new Intent(activity.host, OrderActivity.class);
			intent.putExtra("selectBooks", where);
			activity.startActivity(intent);
		} else {
			FileUtils.showToast(activity.host, R.drawable.tips_warning,
					R.string.shopping_hasselect_nologin);
			Intent intent = new Intent(activity.host, LoginActivity.class);
			activity.startActivity(intent);
			activity.host.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_anim);
		}
	}
}
