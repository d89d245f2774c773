/*
 * Pull-to-refresh listener for the shelf list: each pull reloads the shelf by calling
 * loadShelf(true).
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.obdera.cnedu.ebook.view.xlist.XListView;
import com.obdera.frame.log.Logger;

/**
 * xlistview 下拉刷新
 * @ClassName: ShelfRefreshListener
 */
class ShelfRefreshListener implements XListView.XListViewListener {
    final BookshelfActivity shelf;
    ShelfRefreshListener(BookshelfActivity shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onRefresh() {
    	Logger.debug("main", "onRefresh");
        shelf.loadShelf(true);
    }

    /**
     * Loading more is not supported, so this does nothing.
     */
    @Override
    public void onLoadMore() {
    }
}
