/*
 * Handles delete, tap and long-press actions from the adapter of the secondary note list. A delete
 * removes the note, matched by oid, from both lists and the database. A tap returns the note's
 * pid, pageIndex and offset to the caller. A long press flags the item.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.read.adapter.NoteAdapter;
import com.obdera.lib.util.StringUtil;

class SecondaryNoteItemListener implements NoteAdapter.NoteActionListener {

    final NoteListActivity activity;

    SecondaryNoteItemListener(NoteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        // There is no range check here: position must be a valid index into secondaryNotes.
        String uuid = this.activity.secondaryNotes.get(position).oid;
        // Copies of the note in the primary list are removed by oid, together with their adapter
        // flags.
        for (int i = 0; i < this.activity.primaryNotes.size(); i++) {
            if (this.activity.primaryNotes.get(i).oid.equals(uuid)) {
                this.activity.primaryNotes.remove(i);
                this.activity.primaryAdapter.removeFlag(i);
            }
        }
        this.activity.primaryAdapter.notifyDataSetChanged();
        // The oid is read from the list entry, so the database delete must come before the entry
        // is removed.
        this.activity.noteDao.deleteNote(this.activity.secondaryNotes.get(position).oid);
        this.activity.secondaryNotes.remove(position);
        this.activity.secondaryAdapter.removeFlag(position);
        this.activity.secondaryAdapter.notifyDataSetChanged();
        // 0 is View.VISIBLE and 4 is View.INVISIBLE; the empty view shows only when no secondary
        // notes remain.
        if (this.activity.secondaryNotes == null || this.activity.secondaryNotes.size() == 0) {
            this.activity.emptyView.setVisibility(0);
        } else {
            this.activity.emptyView.setVisibility(4);
        }
    }

    @Override
    public void onItemClick(int index) {
        String startOffset = null;
        String startPid = null;
        try {
            // Location format: "pid:offset;..."
            String location = this.activity.secondaryNotes.get(index).jsonText.split(";")[0];
            startPid = location.split(":")[0];
            startOffset = location.split(":")[1];
        } catch (Exception e) {
        }
        try {
            Intent intent = new Intent();
            // Without both parts, the result intent carries no extras but the activity still
            // finishes with RESULT_OK.
            if (StringUtil.isNotEmpty(startPid) && StringUtil.isNotEmpty(startOffset)) {
                intent.putExtra("pid", startPid);
                intent.putExtra("pageIndex", Integer.parseInt(this.activity.secondaryNotes.get(index).pageIndex));
                intent.putExtra("offset", Integer.parseInt(startOffset));
            }
            this.activity.setResult(-1, intent);
            // A non-numeric pageIndex or offset throws before setResult, so the activity stays
            // open.
            this.activity.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemLongClick(View v, int index) {
        this.activity.secondaryAdapter.markFlagged(index);
        // 0 is View.VISIBLE, so the view passed in by the adapter is shown.
        v.setVisibility(0);
    }
}
