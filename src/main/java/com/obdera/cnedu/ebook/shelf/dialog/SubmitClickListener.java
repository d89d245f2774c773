/*
 * When submit is clicked, passes the VerifyDialog's stored result to its callback, then dismisses
 * the dialog. The result is whatever value the constructor was given.
 */
package com.obdera.cnedu.ebook.shelf.dialog;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final VerifyDialog verifyDialog;

	SubmitClickListener(VerifyDialog verifyDialog) {
	    this.verifyDialog = verifyDialog;
	}

	public void onClick(View v) {
		verifyDialog.callback.onAction(verifyDialog.result);
		verifyDialog.dismiss();
	}

}
