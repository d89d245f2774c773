/*
 * Cancel button of the pay dialog: dismisses the dialog and finishes the order screen through
 * activity.context.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

// 取消，关闭购买
class OrderCancelListener implements View.OnClickListener {

    private final OrderActivity activity;

    OrderCancelListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.payDialog.dismiss();
        activity.context.finish();
    }
}
