/*
 * Click handler that removes the selected book from the shelf. It resets the book's download state
 * for the current user, and if the book has download data it cancels the download and starts
 * deleting the book. It then redraws the shelf and closes the current dialog.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.view.View;

import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;

class DeleteBookClickListener implements View.OnClickListener {
    final BookshelfActivity activity;

    DeleteBookClickListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.shelfDao.resetDownloadState(this.activity.selectedBook.getBookId(), PageExtra.getUid());
        if (this.activity.selectedBook.getDownLoadBook() != null) {
            this.activity.downloadManager.cancelDownload();
            this.activity.startDeleteBook(this.activity.selectedBook.getBookId());
        }
        this.activity.updateShelfView();
        this.activity.refreshBookList();
        DialogBuilder.getCurrentDialog(this.activity.context).dismiss();
    }
}
