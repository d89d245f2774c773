/*
 * When fetching the books a card can redeem fails, shows a toast on the screen held in
 * activity.activity, using the book download failure text and an error icon.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

// 获取该卡可兑换的图书列表失败
class CardValidateErrorListener implements Response.ErrorListener {

    private final BookCardValidateActivity activity;

    CardValidateErrorListener(BookCardValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        FileUtils.showToast(activity.activity, R.drawable.tips_error, R.string.book_download_fault);
    }
}
