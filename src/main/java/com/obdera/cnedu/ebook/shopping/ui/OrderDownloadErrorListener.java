/*
 * When fetching the purchased books fails, hides loading, shows a download-failure toast with an
 * error icon and resets loading. No loading dialog is dismissed on this path.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

// 获取购买的图书失败
class OrderDownloadErrorListener implements Response.ErrorListener {

    private final OrderActivity activity;

    OrderDownloadErrorListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        FileUtils.showToast(activity.context, R.drawable.tips_error, R.string.book_download_fault);
        activity.resetLoading();
    }
}
