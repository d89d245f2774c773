/*
 * When fetching the ordered books fails, dismisses the loading dialog, hides loading, shows a
 * no-purchased-books toast with an error icon and then resets loading.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

// 获取购买的图书失败
class OrderBooksErrorListener implements Response.ErrorListener {

    private final OrderActivity activity;

    OrderBooksErrorListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        activity.loadingDialog.dismiss();// 请求失败
        activity.hideLoading();
        FileUtils.showToast(activity.context, R.drawable.tips_error, R.string.user_no_shopingbook);
        activity.resetLoading();
    }
}
