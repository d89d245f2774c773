/*
 * Sends action code 11 to the BookDialog's callback when buy is clicked, then dismisses the
 * dialog.
 */
package com.obdera.cnedu.ebook.shelf.dialog;

import android.view.View;

class BuyClickListener implements View.OnClickListener {
	final BookDialog bookDialog;

	BuyClickListener(BookDialog bookDialog) {
	    this.bookDialog = bookDialog;
	}

	public void onClick(View v) {
		bookDialog.callback.onAction(11);
		bookDialog.dismiss();
	}

}
