/*
 * Posted by onLoadMore: flags a load-more, requests the next page from rowStart, and ends the
 * pull-up before the response arrives.
 */
package com.obdera.cnedu.ebook.shopping.ui;

class LoadMoreRunnable implements Runnable {
    final BookListFragment fragment;

    LoadMoreRunnable(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingMore = true;
        fragment.loadBooks(false);
        fragment.adapter.notifyDataSetChanged();
        fragment.listView.stopLoadMore();
    }
}
