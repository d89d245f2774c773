/*
 * Applies shelf UI updates on the handler's thread for messages sent by background work, picking
 * the update by the message's what code.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.exam.ui.ExamDoQuesAct;

class BookshelfHandler extends Handler {
    final BookshelfActivity activity;

    BookshelfHandler(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6: // BookSaveTask: saved / empty list
            // Codes 7 and 15 fall through to the same handling as 6.
            case 7:
            case 15:
                this.activity.dismissProgress();
                this.activity.messageBadge.refresh();
                this.activity.loadBooks();
                break;
            case 30:
                this.activity.refreshBookList();
                break;
            case 233:
                // Both book-loading threads send 233 once they have set bookList, and that list is
                // passed to the exam screen as the questions extra.
                Intent intent = new Intent(this.activity.context, ExamDoQuesAct.class);
                intent.putExtra("questions", this.activity.bookList);
                this.activity.launchActivity(intent);
                // DelayedReloadTask reloads the books 2000 ms later on this handler's thread,
                // after the exam screen has been launched.
                postDelayed(new DelayedReloadTask(this), 2000);
                break;
            case 1:
                FileUtils.showToast(this.activity.context, R.drawable.tips_warning, R.string.please_online_fault);
                break;
            case 12357001:
                this.activity.showNetworkError();
                break;
            // Unknown codes are ignored, and every message still reaches the base handleMessage.
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
