/*
 * Dismisses the owning BookDialog without calling its callback, so closing reports no action code.
 */
package com.obdera.cnedu.ebook.shelf.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final BookDialog bookDialog;

	CloseClickListener(BookDialog bookDialog) {
	    this.bookDialog = bookDialog;
	}

	public void onClick(View v) {
		bookDialog.dismiss();
	}
}
