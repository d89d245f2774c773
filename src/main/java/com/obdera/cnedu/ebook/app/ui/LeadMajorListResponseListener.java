/*
 * Volley success callback for the major's book list. A non-empty list goes to a BookSaveTask on a
 * new thread, together with the activity's handler, the current uid and the tag
 * "LeadMajorActivity"; a null or empty list gets the same cleanup and toast as a request error.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shelf.model.Book;

import java.util.List;

class LeadMajorListResponseListener implements
        com.android.volley.Response.Listener<List<Book>> {
    final LeadMajorActivity activity;

    LeadMajorListResponseListener(LeadMajorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<Book> books) {
        if ((books != null) && (books.size() > 0)) {
            // 存放书籍列表
            new Thread(new com.obdera.cnedu.ebook.app.database.BookSaveTask(
                    activity.context, activity.handler, books, PageExtra.getUid(),
                    "LeadMajorActivity")).start();
        } else {
            // Loading is hidden only in this branch; on the save path it stays visible when this
            // method returns.
            activity.hideLoading();
            activity.resetButtons();

            com.obdera.cnedu.ebook.app.dialog.FileUtils.showToast(
                    activity.context, R.drawable.tips_error,
                    R.string.please_date_fault);
        }
    }
}
