/*
 * Toggles the bookmark list between normal and edit mode: each tap resets the adapter states,
 * flips editable, swaps the edit button's image and refreshes the list.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class BookmarkSelectClickListener implements View.OnClickListener {
    final BookmarkActivity activity;

    BookmarkSelectClickListener(BookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Leaving edit mode shows the delete image; entering it shows the check image.
        if (activity.bookmarkAdapter.editable) {
            activity.bookmarkAdapter.resetStates();
            activity.editButton.setBackgroundResource(R.drawable.read_btn_delete);
            activity.bookmarkAdapter.editable = false;
            activity.bookmarkAdapter.notifyDataSetChanged();
        } else {
            activity.bookmarkAdapter.resetStates();
            activity.editButton.setBackgroundResource(R.drawable.read_btn_check);
            activity.bookmarkAdapter.editable = true;
            activity.bookmarkAdapter.notifyDataSetChanged();
        }
    }
}
