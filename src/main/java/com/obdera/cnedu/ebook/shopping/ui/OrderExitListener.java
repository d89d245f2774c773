/*
 * Dialog button handler for OrderActivity that closes the dialog and then finishes
 * currentActivity, with no beforeExit call and no custom transition.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

class OrderExitListener implements View.OnClickListener {
    final OrderActivity activity;

    OrderExitListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.currentActivity.finish();
    }
}
