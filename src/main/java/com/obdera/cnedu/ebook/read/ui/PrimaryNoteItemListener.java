/*
 * Handles delete, tap and long-press actions from the primary note list's adapter. A delete
 * removes the note, matched by oid, from both in-memory lists and from the note database, then
 * shows or hides the empty view. A tap returns the note's position to the caller as pid, pageIndex
 * and offset. A long press flags the item in the adapter and reveals the given view.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.read.adapter.NoteAdapter;
import com.obdera.lib.util.StringUtil;

class PrimaryNoteItemListener implements NoteAdapter.NoteActionListener {

    final NoteListActivity activity;

    PrimaryNoteItemListener(NoteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        // Positions outside primaryNotes are ignored.
        if (position >= 0 && this.activity.primaryNotes.size() > position) {
            String uuid = this.activity.primaryNotes.get(position).oid;
            // The same note can also appear in the secondary list; matching copies there are
            // removed by oid, together with their adapter flags.
            for (int i = 0; i < this.activity.secondaryNotes.size(); i++) {
                if (this.activity.secondaryNotes.get(i).oid.equals(uuid)) {
                    this.activity.secondaryNotes.remove(i);
                    this.activity.secondaryAdapter.removeFlag(i);
                }
            }
            this.activity.secondaryAdapter.notifyDataSetChanged();
            // The note is deleted from the database before its list entry is removed, because the
            // oid is read from that entry.
            this.activity.noteDao.deleteNote(this.activity.primaryNotes.get(position).oid);
            this.activity.primaryNotes.remove(position);
            this.activity.primaryAdapter.removeFlag(position);
            this.activity.primaryAdapter.notifyDataSetChanged();
            // 0 is View.VISIBLE and 4 is View.INVISIBLE; the empty view shows only when no primary
            // notes remain.
            if (this.activity.primaryNotes == null || this.activity.primaryNotes.size() == 0) {
                this.activity.emptyView.setVisibility(0);
            } else {
                this.activity.emptyView.setVisibility(4);
            }
        }
    }

    @Override
    public void onItemClick(int index) {
        String startOffset = null;
        String startPid = null;
        try {
            // Location format: "pid:offset;..."
            String location = this.activity.primaryNotes.get(index).jsonText.split(";")[0];
            startPid = location.split(":")[0];
            startOffset = location.split(":")[1];
        } catch (Exception e) {
        }
        try {
            Intent intent = new Intent();
            // Without both parts, the intent carries no extras but still goes back with RESULT_OK.
            if (StringUtil.isNotEmpty(startPid) && StringUtil.isNotEmpty(startOffset)) {
                intent.putExtra("pid", startPid);
                intent.putExtra("pageIndex", Integer.parseInt(this.activity.primaryNotes.get(index).pageIndex));
                intent.putExtra("offset", Integer.parseInt(startOffset));
            }
            this.activity.setResult(-1, intent);
            // A non-numeric pageIndex or offset throws before setResult, so the activity then
            // stays open.
            this.activity.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemLongClick(View v, int index) {
        this.activity.primaryAdapter.markFlagged(index);
        // 0 is View.VISIBLE, so the view passed in by the adapter is shown.
        v.setVisibility(0);
    }
}
