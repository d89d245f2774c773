/*
 * Long-press handler that returns true for every view, so each long press is consumed with no
 * other action.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.view.View;

class ActionLongClickListener implements View.OnLongClickListener {
	  final ReadActionAdapter adapter;

	  ActionLongClickListener(ReadActionAdapter adapter) {
		this.adapter = adapter;
	  }

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
