/*
 * Runs after each global layout pass of the book list screen. It records the tab strip width and
 * the combined height of the title and tab bars on the activity.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;
import android.view.ViewTreeObserver;

// 设置界面大小
class BookListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final BookListActivity activity;

    BookListLayoutListener(BookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.tabWidth = activity.tabIndicator.getIcsLinearLayout().getWidth();
        // When the tabs are wider than the screen the cart view is shown; nothing here hides it
        // again.
        if (activity.tabWidth > activity.screenWidth && activity.cartView.getVisibility() == View.GONE) {
            activity.cartView.setVisibility(View.VISIBLE);
        }
        int s = activity.titleBar.getHeight();
        int s2 = activity.tabBar.getHeight();
        activity.headerHeight = s + s2;
    }
}
