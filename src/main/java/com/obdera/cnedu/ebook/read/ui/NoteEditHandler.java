/*
 * Routes note popup callbacks to the reading screen. New note text goes to the note menu. An
 * action on an existing note is passed to the note manager as action, xpath and delta, then the
 * menu selection is cleared and the menu redrawn.
 */
package com.obdera.cnedu.ebook.read.ui;

import com.obdera.cnedu.ebook.read.view.NoteEditPopup;

class NoteEditHandler implements NoteEditPopup.NoteCallback {
	NoteEditHandler(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void onNoteCreated(String note) {
		activity.noteMenu.addNote(note);
	}

	@Override
	public void onNoteAction(String xpath, String action, int delta) {
		activity.noteManager.applyNote(action, xpath, delta);
		activity.noteMenu.clearSelection();
		activity.noteMenu.invalidate();
	}

}
