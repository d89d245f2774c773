/*
 * Handles actions on the chapter tab of SignListActivity's note list. Deleting a note removes it
 * from the chapter list, removes any all-notes entries with the same oid, and deletes it from
 * storage through dataManager, keeping both adapters' flags in step. Tapping a note returns its
 * first stored position to the caller as a result. A long press flags the row and makes the given
 * view visible.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.read.adapter.SignAdapter;
import com.obdera.lib.util.StringUtil;

class SignListMainItemCallback implements SignAdapter.SignActionListener {
    final SignListActivity activity;

    SignListMainItemCallback(SignListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        // Positions outside chapterItems are ignored.
        if (position >= 0 && activity.chapterItems.size() > position) {
            String id = activity.chapterItems.get(position).oid;
            // 删除当前点击的章笔记信息
            for (int i = 0; i < activity.allItems.size(); i++) {
                // Each all-notes entry with the same oid is removed together with the adapter flag
                // at the same index.
                if (activity.allItems.get(i).oid.equals(id)) {
                    activity.allItems.remove(i);
                    activity.allAdapter.removeFlag(i);
                }
            }
            activity.allAdapter.notifyDataSetChanged();

            activity.dataManager.deleteNote(activity.chapterItems.get(position).oid);
            activity.chapterItems.remove(position);
            activity.chapterAdapter.removeFlag(position);
            activity.chapterAdapter.notifyDataSetChanged();
            if (activity.chapterItems == null || activity.chapterItems.size() == 0)
                activity.noDataLayout.setVisibility(View.VISIBLE);
            else
                activity.noDataLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        String pid = null;
        String offset = null;
        try {
            // jsonText is read as ';'-separated pid:offset pairs, and only the first pair is used;
            // e.g. p12:40;p13:8 gives pid p12 and offset 40. Any parse failure leaves pid or
            // offset null.
            String lineStr = activity.chapterItems.get(position).jsonText.split(";")[0];
            String[] strs = lineStr.split(":");
            pid = strs[0];
            offset = strs[1];
        } catch (Exception e) {
        }
        try {
            Intent intent = new Intent();
            // Without both parts, the result is still RESULT_OK but carries no extras; if
            // pageIndex or offset is not numeric, parseInt throws and the activity stays open.
            if (StringUtil.isNotEmpty(pid)
                    && StringUtil.isNotEmpty(offset)) {
                intent.putExtra("pid", pid);
                intent.putExtra("pageIndex", Integer
                        .parseInt(activity.chapterItems.get(position).pageIndex));
                intent.putExtra("offset", Integer.parseInt(offset));
            }
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        activity.chapterAdapter.markFlagged(position);
        // 设置删除按钮可见
        view.setVisibility(View.VISIBLE);
    }
}
