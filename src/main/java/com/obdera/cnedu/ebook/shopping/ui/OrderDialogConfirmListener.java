/*
 * Confirm button of the pay dialog: dismisses it and calls resetPayState, keeping the order screen
 * open.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

// 确认关闭
class OrderDialogConfirmListener implements View.OnClickListener {

    private final OrderActivity activity;

    OrderDialogConfirmListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.payDialog.dismiss();
        activity.resetPayState();
    }
}
