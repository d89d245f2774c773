/*
 * Handles actions on the all-notes tab of SignListActivity. Deleting a note removes it from the
 * all-notes list and from any chapter-list entries with the same oid, if that list exists. It also
 * deletes the note from storage through dataManager, then updates both adapters and the empty
 * view. Tapping a note returns its first stored position as an activity result. A long press flags
 * the row and makes the given view visible.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.read.adapter.SignAdapter;
import com.obdera.lib.util.StringUtil;

class SignListSecondItemCallback implements SignAdapter.SignActionListener {
    final SignListActivity activity;

    SignListSecondItemCallback(SignListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        // position must be a valid index into allItems; it is used here without a range check.
        String id = activity.allItems.get(position).oid;
        // 删除当前点击的章笔记信息
        for (int i = 0; activity.chapterItems != null && i < activity.chapterItems.size(); i++) {
            if (activity.chapterItems.get(i).oid.equals(id)) {
                activity.chapterItems.remove(i);
                activity.chapterAdapter.removeFlag(i);
            }
        }
        activity.chapterAdapter.notifyDataSetChanged();
        activity.dataManager.deleteNote(activity.allItems.get(position).oid);
        activity.allItems.remove(position);
        activity.allAdapter.removeFlag(position);
        activity.allAdapter.notifyDataSetChanged();
        if (activity.allItems == null || activity.allItems.size() == 0)
            activity.noDataLayout.setVisibility(View.VISIBLE);
        else
            activity.noDataLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(int position) {
        String pid = null;
        String offset = null;
        try {
            // The first ';'-separated entry of jsonText is split on ':' into pid and offset; any
            // parse failure leaves them null.
            String lineStr = activity.allItems.get(position).jsonText.split(";")[0];
            String[] strs = lineStr.split(":");
            pid = strs[0];
            offset = strs[1];
        } catch (Exception e) {

        }
        try {
            Intent intent = new Intent();
            // Missing parts give RESULT_OK with no extras; a parse error in pageIndex or offset
            // skips both setResult and finish.
            if (StringUtil.isNotEmpty(pid)
                    && StringUtil.isNotEmpty(offset)) {
                intent.putExtra("pid", pid);
                intent.putExtra("pageIndex", Integer
                        .parseInt(activity.allItems.get(position).pageIndex));
                intent.putExtra("offset", Integer.parseInt(offset));
            }
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        activity.allAdapter.markFlagged(position);
        // 设置删除按钮可见
        view.setVisibility(View.VISIBLE);
    }
}
