/*
 * When the card check request fails, hides the loading indicator and shows a card error with code
 * "-1" and a fixed message telling the user to check the card number.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// 图书卡验证请求失败时，显示验证失败
class CardReturnErrorListener implements Response.ErrorListener {

    private final BookCardValidateActivity activity;

    CardReturnErrorListener(BookCardValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        activity.hideLoading();
        activity.showCardError("-1", "验证失败，请检查图书卡卡号！");
    }
}
