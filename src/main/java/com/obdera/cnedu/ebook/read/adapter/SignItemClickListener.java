/*
 * Passes a row tap to the adapter's action listener as onItemClick, using the position captured
 * when the row was bound.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.view.View;

class SignItemClickListener implements View.OnClickListener {
	final SignAdapter adapter;
	public void onClick(View arg0) {
		adapter.actionListener.onItemClick(position);
	}

	SignItemClickListener(SignAdapter nota, int position2) {
		adapter = nota;
		position = position2;
	}
	private final int position;

	
}
