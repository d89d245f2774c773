/*
 * Dialog button handler for OrderActivity: closes the dialog before calling onDialogConfirm, so
 * the confirm step runs with the dialog dismissed.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

class OrderDismissListener implements View.OnClickListener {
    final OrderActivity activity;

    OrderDismissListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.onDialogConfirm();
    }
}
