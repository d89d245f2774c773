/*
 * Volley error callback for the user book request. It logs the failure, shows a toast with the
 * error icon and the book-info error text on the shelf's context, then hides the shelf's progress
 * indicator.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.frame.log.Logger;

/**
 * 用户书籍请求失败，取消进度栏
 * @ClassName: UserBookErrorListener
 */
class UserBookErrorListener implements Response.ErrorListener {
    final BookshelfActivity shelf;

    UserBookErrorListener(BookshelfActivity shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    	Logger.debug("main", "userBookErrorListener");
        FileUtils.showToast(shelf.context, R.drawable.tips_error,
                R.string.book_info_error);
        // Hides progress so the shelf leaves its loading state even though no book data arrived.
        shelf.hideProgress();
    }
}
