/*
 * Dismisses the owning ClosePopup whenever any list entry is tapped, ignoring the parent, view,
 * position and id arguments.
 */
package com.obdera.cnedu.ebook.shelf.model;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final ClosePopup popup;

	ItemClickListener(ClosePopup popup) {
	    this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		popup.dismiss();
	}

}
