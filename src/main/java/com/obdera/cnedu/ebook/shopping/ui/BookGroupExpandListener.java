/*
 * Reacts to a chapter group being expanded in the book details list. A group with no children but
 * a chapter link acts as a single page. It opens the reader at that page when the section is
 * visited or the book is bought, and otherwise opens the purchase screen with a toast. A group
 * that has children instead collapses the other expanded groups, so only this one stays open.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.lib.util.StringUtil;

// 章节列表有章节则展开，没有章节则跳转到阅读界面
class BookGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    private final BookDetailsActivity activity;

    BookGroupExpandListener(BookDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if (activity.childBooks.get(groupPosition).size() == 0 && StringUtil.isNotEmpty(activity.sections.get(groupPosition).getChapterLink())) {// 点击父级无子点击事件
            if (activity.sections.get(groupPosition).isVisited() || activity.isBuy) {
                // Uses the same page count as the child click listener: link-only groups add one
                // page and others add their child count. With earlier groups of 2 children, 0 with
                // a link and 4 children, group 3 opens the reader at page 2+1+4 = 7.
                int state_pos = 0;
                for (int j = 0; j < groupPosition; j++) {
                    if (activity.childBooks.get(j).size() == 0 && StringUtil.isNotEmpty(activity.sections.get(j).getChapterLink())) {
                        state_pos += 1;// 如果数量为零，则有一页
                    } else {
                        state_pos += activity.childBooks.get(j).size();
                    }
                }
                activity.recordRead();
                Intent intent = new Intent(activity, ReadActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("bookId", activity.bookId);
                intent.putExtra("pageIndex", state_pos);
                intent.putExtra("isBuy", activity.isBuy);
                intent.putExtra("bookName", activity.bookName);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity.context, "请先购买", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(activity.context, ReadBuyActivity.class);
                // Here the id comes from the loaded book rather than bookId, so book must be
                // non-null on this path.
                intent.putExtra("bookid", activity.book.getBookId());
                intent.putExtra("book", activity.book);
                activity.startActivity(intent);
            }
            // Returning skips the collapse loop, which only runs for groups with children.
            return;
        }
        if (activity.childBooks.get(groupPosition).size() > 0) {
            for (int i = 0; i < activity.expandableList.getAdapter().getCount(); i++) {
                if (i != groupPosition && activity.expandableList.isGroupExpanded(i)) {
                    activity.expandableList.collapseGroup(i);
                }
            }
        }
    }
}
