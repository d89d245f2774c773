/*
 * On each scroll callback, recomputes the offset and, only when the list is back at 0 and the last
 * recorded offset differs, shows the host's title and records 0; hiding is left to
 * BookListTouchListener.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.widget.AbsListView;

class BookListScrollListener implements AbsListView.OnScrollListener {
    final BookListFragment fragment;

    BookListScrollListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        int newScrollY = fragment.computeScrollY(firstVisibleItem);// 取得当前滚动的距离
        if (newScrollY != fragment.scrollY) {// scrollY上次滚动的距离
            if (newScrollY == 0) {
                fragment.activity.toggleTitle(false, newScrollY);
                fragment.scrollY = newScrollY;
            }
        }

    }
}
