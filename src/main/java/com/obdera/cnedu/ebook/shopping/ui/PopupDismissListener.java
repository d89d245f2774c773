/*
 * Dismiss listener for the course popup that takes no action; the stored activity is not read.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.widget.PopupWindow;

// 关闭选择课程弹出框
class PopupDismissListener implements PopupWindow.OnDismissListener {

    private final BookListActivity activity;

    PopupDismissListener(BookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
    }
}
