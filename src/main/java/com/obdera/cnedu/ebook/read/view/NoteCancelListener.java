/*
 * Closes the note popup when its cancel button is tapped, discarding any typed text.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;

/**
 * 笔记取消
 *
 */
class NoteCancelListener implements View.OnClickListener {

	final NoteEditPopup owner;

	NoteCancelListener(NoteEditPopup cancel) {
		owner = cancel;
	}
	
	public void onClick(View view) {

		owner.hide();
	}
}
