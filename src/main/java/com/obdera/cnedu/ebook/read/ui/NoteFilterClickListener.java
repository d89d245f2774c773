/*
 * Switches the note list between chapter notes and all notes, based on the id of the clicked view;
 * other ids do nothing.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class NoteFilterClickListener implements View.OnClickListener {

    final NoteListActivity activity;

    NoteFilterClickListener(NoteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chapter) {
            this.activity.showChapterNotes();
        } else if (v.getId() == R.id.all) {
            this.activity.showAllNotes();
        }
    }
}
