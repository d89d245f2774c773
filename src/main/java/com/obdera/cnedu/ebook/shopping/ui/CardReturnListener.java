/*
 * Receives the card check response as an XML string, hides the loading indicator, logs the raw
 * text and passes it to showCardResult.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;

// 图书卡验证返回结果
class CardReturnListener implements Response.Listener<String> {

    private final BookCardValidateActivity activity;

    CardReturnListener(BookCardValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String xmlString) {
        activity.hideLoading();
        Logger.log("BookCardValidateActivity", "checkCardReturn : " + xmlString);
        activity.showCardResult(xmlString);
    }
}
