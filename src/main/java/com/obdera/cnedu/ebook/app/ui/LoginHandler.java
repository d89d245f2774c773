/*
 * Main-thread handler for LoginActivity: every message hides loading, then code 30 reloads the
 * book list and code 7 reports a book save error and closes the screen.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;

class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideLoading();

        switch (msg.what) {
            case 30:
                activity.loadBookList();
                break;
            case 7:
                FileUtils.showToast(activity.context, R.drawable.tips_error,
                        R.string.book_keep_error);
                activity.finish();
                break;

        }

        // The base Handler.handleMessage does nothing, so this call does not change the outcome.
        super.handleMessage(msg);
    }
}
