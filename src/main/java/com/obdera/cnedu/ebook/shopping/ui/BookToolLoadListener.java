/*
 * Handles the book tool request result: success calls loadBookTool again, and failure marks the
 * tool unavailable.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

// 图书工具加载
class BookToolLoadListener implements Response.Listener<Boolean> {

    private final BookDetailsActivity activity;

    BookToolLoadListener(BookDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Boolean isSuccess) {
        if (isSuccess) {// 返回数据
            activity.loadBookTool();// 重新加载工具
        } else {
            // The error toast is skipped when the book is null or getBookOos() reads as "1" after
            // String.valueOf, yet the tool is marked unavailable either way.
            if (activity.book != null && !"1".equals(String.valueOf(activity.book.getBookOos()))) {
                FileUtils.showToast(activity.context, R.drawable.tips_error, R.string.bookdetails_booktool_fault);
            }
            activity.showToolUnavailable();
        }
    }
}
