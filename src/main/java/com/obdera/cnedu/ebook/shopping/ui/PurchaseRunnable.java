package com.obdera.cnedu.ebook.shopping.ui;

import com.obdera.cnedu.ebook.shopping.helper.PurchaseHelper;

/**
 * The position is resolved against books when the runnable runs, so it refers to whatever book is
 * at that index 800 ms after the click.
 */
class PurchaseRunnable implements Runnable {
    private final int position;
    final BookListItemListener listener;

    PurchaseRunnable(BookListItemListener listener, int index) {
        this.listener = listener;
        this.position = index;
    }

    @Override
    public void run() {
        PurchaseHelper.save(listener.fragment.context,
                listener.fragment.books.get(position).getBookId(),
                listener.fragment.books.get(position).getBookName(),
                listener.fragment.books.get(position).getPrice(),
                listener.fragment.books.get(position).getImageUrl(),
                listener.fragment.books.get(position).getAuthor());
        // The host data is refreshed first, then the rows are redrawn.
        listener.fragment.activity.refreshData();// 更新主界面数据
        listener.fragment.adapter.notifyDataSetChanged();
    }
}
