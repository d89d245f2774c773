/*
 * Runnable posted by MainActivity 500 ms after reattaching the shelf, to refresh its content.
 */
package com.obdera.cnedu.ebook.shelf.ui;

class ShowShelfRunnable implements Runnable { // 刷新书架
    final MainActivity main;

    ShowShelfRunnable(MainActivity main) {
        this.main = main;
    }

    @Override
    public void run() {
        main.shelfPage.refreshShelf();
    }
}
