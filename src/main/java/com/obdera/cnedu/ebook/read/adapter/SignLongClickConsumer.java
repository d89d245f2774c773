/*
 * Reports every long press as handled without acting on it or telling the adapter.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.view.View;

class SignLongClickConsumer implements View.OnLongClickListener {
	final SignAdapter adapter;
	SignLongClickConsumer(SignAdapter nota) {
		adapter = nota;
	}
	public boolean onLongClick(View arg0) {
		return true;
	}
}
