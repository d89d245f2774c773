/*
 * Toggles the selected-books adapter between normal and edit mode. Each toggle clears selection
 * flags, swaps the edit button's label and redraws the list. Nothing happens before the adapter
 * exists.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

class HasSelectedEditClickListener implements View.OnClickListener {
	final HasSelectedActivity activity;

	HasSelectedEditClickListener(HasSelectedActivity hasSelectedActivity) {
		activity = hasSelectedActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.adapter != null) {
			if (activity.adapter.editable) {
				activity.adapter.resetSelectedFlags();
				activity.editButton.setText("删除");
				activity.adapter.editable = false;
				activity.adapter.notifyDataSetChanged();
			} else {
				activity.adapter.resetSelectedFlags();
				activity.editButton.setText("完成");
				activity.adapter.editable = true;
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
