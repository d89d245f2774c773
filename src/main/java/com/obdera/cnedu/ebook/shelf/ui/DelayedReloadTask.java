/*
 * Reloads the shelf's books when run; BookshelfHandler posts it 2000 ms after opening the exam
 * screen.
 */
package com.obdera.cnedu.ebook.shelf.ui;

class DelayedReloadTask implements Runnable {
    final BookshelfHandler handler;

    DelayedReloadTask(BookshelfHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.activity.loadBooks();
    }
}
