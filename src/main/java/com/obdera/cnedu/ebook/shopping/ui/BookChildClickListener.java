/*
 * Handles a tap on a chapter row in the book details expandable list. If that group's section is
 * visited or the book is bought, it records the read and opens the reader at a flat page index.
 * Otherwise it shows a "buy first" toast and opens the purchase screen. It reads the activity's
 * sections, childBooks, isBuy, bookId, bookName and book fields directly, so these must be filled
 * before clicks arrive.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.lib.util.StringUtil;

// 点击相应章节跳转相应页面，同时记录到阅读记录
class BookChildClickListener implements ExpandableListView.OnChildClickListener {

    private final BookDetailsActivity activity;

    BookChildClickListener(BookDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        if (activity.sections.get(groupPosition).isVisited() || activity.isBuy) {
            int state_pos = 0;
            // Counts the pages of all earlier groups: a group with no children but a chapter link
            // adds one page, and any other group adds its child count, so a childless group
            // without a link adds nothing. Example: earlier groups of 3 children, 0 with a link
            // and 2 children give 3+1+2 = 6, so child 1 of group 3 opens page 7.
            for (int j = 0; j < groupPosition; j++) {
                if (activity.childBooks.get(j).size() == 0 && StringUtil.isNotEmpty(activity.sections.get(j).getChapterLink())) {
                    state_pos += 1;
                } else {
                    state_pos += activity.childBooks.get(j).size();
                }
            }
            activity.recordRead();
            Intent intent = new Intent(activity, ReadActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("bookId", activity.bookId);
            intent.putExtra("pageIndex", state_pos + childPosition);
            intent.putExtra("isBuy", activity.isBuy);
            intent.putExtra("bookName", activity.bookName);
            activity.startActivity(intent);
            // Returns false after opening the reader but true after the purchase branch.
            return false;
        } else {
            Toast.makeText(activity.context, "请先购买", Toast.LENGTH_SHORT).show();
            // 未购买，打开购买界面
            Intent intent = new Intent(activity.context, ReadBuyActivity.class);
            intent.putExtra("bookid", activity.bookId);
            intent.putExtra("book", activity.book);
            activity.startActivity(intent);
        }
        return true;
    }
}
