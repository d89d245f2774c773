/*
 * Handles the list of books a card can redeem. A non-empty list starts a BookDownloadTask on a new
 * thread for the logged-in user id and the screen's handler, then opens the validation result
 * screen with the card code. A null or empty list shows a warning toast instead. Loading is hidden
 * first in both cases.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.content.Intent;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.cnedu.ebook.shopping.task.BookDownloadTask;

import java.util.ArrayList;
import java.util.List;

// 显示该卡可以兑换的图书列表
class CardValidateSuccessListener implements Response.Listener<List<EbookItem>> {

    private final BookCardValidateActivity activity;

    CardValidateSuccessListener(BookCardValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<EbookItem> result) {
        activity.hideLoading();
        // The list must be an ArrayList or this cast throws ClassCastException; a null result
        // passes through and takes the toast branch.
        ArrayList<EbookItem> books = (ArrayList<EbookItem>) result;
        if (books != null && books.size() > 0) {
            BookDownloadTask st = new BookDownloadTask(
                    activity.activity, activity.handler, books, PageExtra.getUid());
            // The download runs on its own thread, so the result screen opens without waiting for
            // it.
            new Thread(st).start();
            //转到新界面
            Intent intent = new Intent(activity.context, ValidateResultActivity.class);
            intent.putExtra("code", activity.code);
            activity.startActivity(intent);
        } else {
            FileUtils.showToast(activity.activity, R.drawable.tips_warning, R.string.book_download_fault);
        }
    }
}
