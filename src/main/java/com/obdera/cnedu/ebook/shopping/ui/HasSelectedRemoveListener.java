/*
 * Deletes the selected book at the given index from the stored cart, the adapter and
 * selectedBooks, then recomputes the total and redraws the list.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.obdera.cnedu.ebook.shopping.adapter.SelectedBookAdapter;

class HasSelectedRemoveListener implements SelectedBookAdapter.DeleteListener {
	final HasSelectedActivity activity;

	HasSelectedRemoveListener(HasSelectedActivity hasSelectedActivity) {
		activity = hasSelectedActivity;
	}

	@Override
	public void onDelete(int index) {
		// The book id is read here, before selectedBooks.remove shifts the later entries down by
		// one.
		activity.selectedManager.removeFromCart((activity.selectedBooks.get(index))
				.getBookId());
		activity.adapter.removeSelectedAt(index);
		activity.selectedBooks.remove(index);
		activity.updateTotal();
		activity.adapter.notifyDataSetChanged();
	}
}
