/*
 * Handles the popup's delete button by reporting the note to the callback and then closing the
 * popup.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;

/**
 * 确定删除笔记
 *
 */
class NoteConfirmListener implements View.OnClickListener {
	
	final NoteEditPopup owner;

	NoteConfirmListener(NoteEditPopup confirm) {
		owner = confirm;
	}

	public void onClick(View view) {
		
		// Type 0 popups send an empty second argument; type 1 sends the note item's id, or an
		// empty string when no item is set.
		if(owner.type==0){
			owner.callback.onNoteAction(owner.noteId, "",owner.type);
		}else{
			String noteKey="";
			if(owner.noteItem!=null)
				noteKey=owner.noteItem.getNoteId();
			owner.callback.onNoteAction(owner.noteId, noteKey,owner.type);
		}
		owner.hide();
	}
}
