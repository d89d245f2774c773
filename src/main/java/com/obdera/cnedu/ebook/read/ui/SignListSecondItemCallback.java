package com.obdera.cnedu.ebook.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.read.adapter.SignAdapter;
import com.obdera.lib.util.StringUtil;

/**
 * Row actions for the all-notes tab. Deletions here are mirrored into chapterNotes.
 */
class SignListSecondItemCallback implements SignAdapter.SignActionListener {
    final SignListActivity activity;

    SignListSecondItemCallback(SignListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        // position is used unchecked, so it must lie within allNotes.
        String id = activity.allNotes.get(position).id;
        // 删除当前点击的章笔记信息
        for (int i = 0; i < activity.chapterNotes.size(); i++) {
            // The same note is removed from the chapter list by matching id.
            if (activity.chapterNotes.get(i).id.equals(id)) {
                activity.chapterNotes.remove(i);
                activity.chapterAdapter.removeFlag(position);
            }
        }
        activity.chapterAdapter.notifyDataSetChanged();
        // The note is deleted from storage before it is removed from allNotes, because its id is
        // read from that list.
        activity.noteDao.deleteNote(activity.allNotes.get(position).id);
        activity.allNotes.remove(position);
        activity.allAdapter.removeFlag(position);
        activity.allAdapter.notifyDataSetChanged();
        if (activity.allNotes == null || activity.allNotes.size() == 0)
            activity.emptyView.setVisibility(View.VISIBLE);
        else
            activity.emptyView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(int position) {
        String pid = null;
        String offset = null;
        try {
            // Same "pid:offset;..." format as the chapter tab. Only the first segment is used.
            String lineStr = activity.allNotes.get(position).position.split(";")[0];
            String[] strs = lineStr.split(":");
            pid = strs[0];
            offset = strs[1];
        } catch (Exception e) {

        }
        try {
            Intent intent = new Intent();
            // Without both parts, the result carries no location extras. A non-numeric value skips
            // setResult and finish.
            if (StringUtil.isNotEmpty(pid)
                    && StringUtil.isNotEmpty(offset)) {
                intent.putExtra("pid", pid);
                intent.putExtra("pageIndex", Integer
                        .parseInt(activity.allNotes.get(position).pageIndex));
                intent.putExtra("offset", Integer.parseInt(offset));
            }
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A long press marks the row and shows its delete button.
        activity.allAdapter.markFlagged(position);
        // 设置删除按钮可见
        view.setVisibility(View.VISIBLE);
    }
}
