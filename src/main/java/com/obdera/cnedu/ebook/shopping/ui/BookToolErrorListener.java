/*
 * When the book tool request fails, shows an error toast with an error icon and marks the tool as
 * unavailable on the details screen.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

// 图书工具信息加载失败
class BookToolErrorListener implements Response.ErrorListener {

    private final BookDetailsActivity activity;

    BookToolErrorListener(BookDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        FileUtils.showToast(activity.context, R.drawable.tips_error, R.string.bookdetails_booktool_fault);
        activity.showToolUnavailable();
    }
}
