/*
 * Handles the popup's edit/save button: in view mode it switches to editing, and in edit mode it
 * stores non-blank text and closes the popup.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;
import android.widget.Toast;

import com.obdera.lib.util.StringUtil;

/**
 * 编辑完笔记，保存并隐藏笔记编辑界面
 * 
 */
class NoteSaveListener implements View.OnClickListener {

	final NoteEditPopup owner;

	NoteSaveListener(NoteEditPopup edit) {
		owner = edit;
	}

	@Override
	public void onClick(View view) {
		if (owner.mode == 2) {// 编辑模式
			// Whitespace-only text such as "   " fails the trimmed check and only shows a toast.
			if (StringUtil.isNotEmpty(owner.contentEdit.getText().toString())
					&& StringUtil.isNotEmpty(owner.contentEdit.getText()
							.toString().trim())) {
				// An existing key updates the stored content directly; otherwise the text goes to
				// the callback as a new note.
				if(StringUtil.isNotEmpty(owner.noteKey)){
					owner.noteManager.updateNoteContent(owner.noteKey,
							owner.contentEdit.getText().toString());
				}
				else{
					owner.callback.onNoteCreated(owner.contentEdit.getText().toString());
				}
				owner.hide();
			} else {
				Toast.makeText(owner.context, "请输入笔记内容",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			owner.showEditMode();
		}
	}
}
