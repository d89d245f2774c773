/*
 * Closes the course selection popup on the book list screen when its close view is clicked.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

// 关闭弹出框
class PopupCloseListener implements View.OnClickListener {

    private final BookListActivity activity;

    PopupCloseListener(BookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
