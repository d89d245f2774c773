/*
 * Handles messages on the order screen. Every message hides loading, and a message with what 30
 * also shows a purchase-complete text telling the user to download from the bookshelf.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.os.Handler;
import android.os.Message;

// 购买完成后提示
class OrderHandler extends Handler {

    private final OrderActivity activity;

    OrderHandler(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.hideLoading();
        switch (message.what) {
            case 30:
                activity.showSuccessMessage("购买完成，请到书架界面下载");
                break;
        }
        super.handleMessage(message);
    }
}
