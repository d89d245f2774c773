/*
 * Click handler that opens the login dialog held by AlreadyBuyBooksActivity; it keeps the activity
 * only to reach that dialog field.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.view.View;

class AlreadyBuyBooksClickListener implements View.OnClickListener {
	final AlreadyBuyBooksActivity activity;

	AlreadyBuyBooksClickListener(AlreadyBuyBooksActivity activity) {
	    this.activity = activity;
    }

	@Override
	public void onClick(View view) {
		this.activity.loginDialog.show();
	}
}
