/*
 * Receives the card's book list as an XML string, logs it, hides the loading indicator and passes
 * it to loadEbookList.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.obdera.frame.log.Logger;

// 根据图书卡获取所有图书列表的事件
class EbookListByCardListener implements Response.Listener<String> {

    private final BookCardValidateActivity activity;

    EbookListByCardListener(BookCardValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String xmlString) {
        Logger.log("BookCardValidateActivity", "getEbookListByCard:" + xmlString);
        activity.hideLoading();
        activity.loadEbookList(xmlString);
    }
}
