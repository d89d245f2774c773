/*
 * Retry button of the pay dialog: dismisses the dialog and calls retryOrder with the screen's
 * current orderState.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

// 重试
class OrderRetryListener implements View.OnClickListener {

    private final OrderActivity activity;

    OrderRetryListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.payDialog.dismiss();
        activity.retryOrder(activity.orderState);
    }
}
