/*
 * Sends action code 12 to the BookDialog's callback when delete is clicked, and only then
 * dismisses the dialog.
 */
package com.obdera.cnedu.ebook.shelf.dialog;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final BookDialog bookDialog;

	DeleteClickListener(BookDialog bookDialog) {
	    this.bookDialog = bookDialog;
	}

	public void onClick(View v) {
		bookDialog.callback.onAction(12);
		bookDialog.dismiss();
	}

}
