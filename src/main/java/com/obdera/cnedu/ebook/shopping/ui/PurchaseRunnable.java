/*
 * Delayed purchase step posted by BookListItemListener.onPutInCartClick: when it runs, it reads
 * the book at the stored position and passes its id, name, price, initial price and URL to
 * PurchaseHelper. It then refreshes the host activity's data and redraws the list rows.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.obdera.cnedu.ebook.shopping.helper.PurchaseHelper;

class PurchaseRunnable implements Runnable {
    private final int position;
    final BookListItemListener listener;

    PurchaseRunnable(BookListItemListener listener, int index) {
        this.listener = listener;
        this.position = index;
    }

    @Override
    public void run() {
        PurchaseHelper.startPurchase(listener.fragment.context,
                listener.fragment.books.get(position).getBookId(),
                listener.fragment.books.get(position).getBookName(),
                listener.fragment.books.get(position).getBookPrice(),
                listener.fragment.books.get(position).getBookInitPrice(),
                listener.fragment.books.get(position).getBookUrl());
        listener.fragment.activity.refreshData();// 更新主界面数据
        listener.fragment.adapter.notifyDataSetChanged();
    }
}
