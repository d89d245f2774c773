/*
 * Stores the fetched order books on the order screen. If there are any, it saves them on a new
 * thread with a BookSaveTask tagged "OrderActivity", for the current user and the screen's
 * handler, and shows download progress for the current orderState. A null or empty result hides
 * loading, shows a no-books toast and resets loading.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.database.BookSaveTask;
import com.obdera.cnedu.ebook.shelf.model.Book;

import java.util.List;

// 准备购买的图书集合
class OrderBooksSuccessListener implements Response.Listener<List<Book>> {

    private final OrderActivity activity;

    OrderBooksSuccessListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<Book> result) {
        // The dialog is dismissed before the result is checked, so it also closes for null or
        // empty results.
        activity.loadingDialog.dismiss();// 请求成功
        activity.shelfBooks = result;// 获取数据
        if (activity.shelfBooks != null && activity.shelfBooks.size() > 0) {
            BookSaveTask st = new BookSaveTask(
                    activity.context, activity.handler, activity.shelfBooks,
                    PageExtra.getUid(), "OrderActivity");
            new Thread(st).start();
            activity.showDownloadProgress(activity.orderState);
        } else {
            activity.hideLoading();
            FileUtils.showToast(activity.context, R.drawable.tips_error, R.string.user_no_shopingbook);
            activity.resetLoading();
        }
    }
}
