/*
 * Toggles edit mode on the note adapter that belongs to the current tab. Each toggle clears that
 * adapter's flags, flips editMode, sets the select button's background to match, and refreshes the
 * list.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class NoteSelectToggleListener implements View.OnClickListener {

    final NoteListActivity activity;

    NoteSelectToggleListener(NoteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // currentTab 1 selects the primary adapter; any other value falls through to the secondary
        // adapter below.
        if (this.activity.currentTab == 1) {
            // Flags are reset before the mode flips, so no item stays marked when edit mode is
            // entered or left.
            this.activity.primaryAdapter.resetFlags();
            if (this.activity.primaryAdapter.editMode) {
                // Leaving edit mode restores the delete-style background; entering it shows the
                // check-style one.
                this.activity.selectButton.setBackgroundResource(R.drawable.read_btn_delete);
                this.activity.primaryAdapter.editMode = false;
                this.activity.primaryAdapter.notifyDataSetChanged();
                return;
            }
            this.activity.selectButton.setBackgroundResource(R.drawable.read_btn_check);
            this.activity.primaryAdapter.editMode = true;
            this.activity.primaryAdapter.notifyDataSetChanged();
            return;
        }
        this.activity.secondaryAdapter.resetFlags();
        if (this.activity.secondaryAdapter.editMode) {
            this.activity.selectButton.setBackgroundResource(R.drawable.read_btn_delete);
            this.activity.secondaryAdapter.editMode = false;
            this.activity.secondaryAdapter.notifyDataSetChanged();
            return;
        }
        this.activity.selectButton.setBackgroundResource(R.drawable.read_btn_check);
        this.activity.secondaryAdapter.editMode = true;
        this.activity.secondaryAdapter.notifyDataSetChanged();
    }
}
