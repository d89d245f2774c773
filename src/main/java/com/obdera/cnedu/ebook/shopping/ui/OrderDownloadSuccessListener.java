/*
 * Receives the books bought in an order and stores them on the order screen. If there are any, it
 * downloads them on a new thread with a BookDownloadTask, passing the current user id and the
 * screen's handler. A null or empty list instead hides loading, shows a download-failure toast and
 * resets loading.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.cnedu.ebook.shopping.task.BookDownloadTask;

import java.util.ArrayList;
import java.util.List;

// 用户购买后成功返回购买的图书
class OrderDownloadSuccessListener implements Response.Listener<List<EbookItem>> {

    private final OrderActivity activity;

    OrderDownloadSuccessListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<EbookItem> result) {
        // The cast requires an ArrayList; a null result stays null and takes the failure branch.
        activity.downloadBooks = (ArrayList<EbookItem>) result;
        if (activity.downloadBooks != null && activity.downloadBooks.size() > 0) {
            BookDownloadTask st = new BookDownloadTask(activity.context, activity.handler, activity.downloadBooks, PageExtra.getUid());
            new Thread(st).start();
        } else {
            activity.hideLoading();
            FileUtils.showToast(activity.context, R.drawable.tips_error, R.string.book_download_fault);
            activity.resetLoading();
        }
    }
}
