/*
 * Runnable that calls the shelf's autoRefresh, skipping it whenever AppSettings reports
 * isShowCloseDialog as true.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.obdera.cnedu.ebook.app.settings.AppSettings;

/**
 * 书架自动刷新
 * @ClassName: ShelfAutoRefreshTask
 */
class ShelfAutoRefreshTask implements Runnable {
    final BookshelfActivity shelf;
    ShelfAutoRefreshTask(BookshelfActivity shelf) {
        this.shelf = shelf;
    }

    @Override
    public void run() {
        if (!AppSettings.getInstance().isShowCloseDialog()) {
            shelf.autoRefresh();
        }
    }
}
