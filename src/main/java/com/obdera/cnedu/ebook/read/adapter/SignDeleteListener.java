/*
 * Passes a tap on a row's delete button, with the position captured at bind time, to the adapter's
 * action listener.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.view.View;

class SignDeleteListener implements View.OnClickListener {
	final SignAdapter adapter;
	public void onClick(View v) {
		adapter.actionListener.onDelete(position);
	}

	SignDeleteListener(SignAdapter nota, int position2) {
		adapter = nota;
		position = position2;
	}
	private final int position;

	
}
