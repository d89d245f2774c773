/*
 * Toggles edit mode on the adapter of the visible tab: tabIndex 1 uses chapterAdapter, and any
 * other value uses allAdapter. Each tap clears that adapter's flags and flips editMode. It sets
 * the right button to the check image when entering edit mode or the delete image when leaving,
 * then refreshes the list.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class SignListSelectAllClickListener implements View.OnClickListener {
    final SignListActivity activity;

    SignListSelectAllClickListener(SignListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabIndex == 1) {
            // Flags are reset before the mode flips, so no row stays marked when switching in
            // either direction.
            activity.chapterAdapter.resetFlags();
            if (activity.chapterAdapter.editMode) {
                activity.rightButton.setBackgroundResource(R.drawable.read_btn_delete);
                activity.chapterAdapter.editMode = false;
                activity.chapterAdapter.notifyDataSetChanged();
            } else {
                activity.rightButton.setBackgroundResource(R.drawable.read_btn_check);
                activity.chapterAdapter.editMode = true;
                activity.chapterAdapter.notifyDataSetChanged();
            }
        } else {
            activity.allAdapter.resetFlags();
            if (activity.allAdapter.editMode) {
                activity.rightButton.setBackgroundResource(R.drawable.read_btn_delete);
                activity.allAdapter.editMode = false;
                activity.allAdapter.notifyDataSetChanged();
            } else {
                activity.rightButton.setBackgroundResource(R.drawable.read_btn_check);
                activity.allAdapter.editMode = true;
                activity.allAdapter.notifyDataSetChanged();
            }
        }
    }
}
