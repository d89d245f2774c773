/*
 * Sends action code 10 to the BookDialog's callback when detail is clicked, and only then
 * dismisses the dialog.
 */
package com.obdera.cnedu.ebook.shelf.dialog;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
	final BookDialog bookDialog;

	DetailClickListener(BookDialog bookDialog) {
	    this.bookDialog = bookDialog;
	}

	public void onClick(View v) {
		bookDialog.callback.onAction(10);
		bookDialog.dismiss();
	}

}
