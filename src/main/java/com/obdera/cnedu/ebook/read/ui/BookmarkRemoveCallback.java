/*
 * Deletes a bookmark from storage and from the list shown by BookmarkActivity, then shows the
 * empty view if no bookmarks remain.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.cnedu.ebook.read.adapter.BookmarkAdapter;
import com.obdera.cnedu.ebook.read.data.BookInfo;

class BookmarkRemoveCallback implements BookmarkAdapter.OnDeleteListener {
    final BookmarkActivity activity;

    BookmarkRemoveCallback(BookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        // The item is read before removal so the DAO receives the record; the adapter and the
        // activity's list are then both trimmed at the same position.
        BookInfo data = activity.bookmarkList.get(position);
        activity.bookmarkDao.deleteBookmark(data);
        activity.bookmarkAdapter.removeAt(position);
        activity.bookmarkList.remove(position);
        activity.bookmarkAdapter.notifyDataSetChanged();
        if (activity.bookmarkList == null || activity.bookmarkList.size() == 0)
            activity.emptyView.setVisibility(View.VISIBLE);
        else
            activity.emptyView.setVisibility(View.INVISIBLE);
    }
}
