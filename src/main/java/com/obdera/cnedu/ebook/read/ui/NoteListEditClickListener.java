/*
 * Forwards every click it receives to the note list activity's onEditClick; it keeps no state of
 * its own.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

class NoteListEditClickListener implements View.OnClickListener {

    final NoteListActivity activity;

    NoteListEditClickListener(NoteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onEditClick();
    }
}
