/*
 * Runnable posted by MainActivity 500 ms after reattaching the bought-books page, to refresh its
 * list.
 */
package com.obdera.cnedu.ebook.shelf.ui;

class ShowAlreadyBuyRunnable implements Runnable { // 刷新已购图书
    final MainActivity main;

    ShowAlreadyBuyRunnable(MainActivity main) {
        this.main = main;
    }

    @Override
    public void run() {
        main.alreadyBuyPage.refreshBooks();
    }
}
