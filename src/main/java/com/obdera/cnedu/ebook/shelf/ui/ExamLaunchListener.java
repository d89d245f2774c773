/*
 * Picks the online or offline loader thread for the shelf's exam button according to the network
 * state at the moment of the click.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.view.View;

import com.obdera.lib.util.NetworkUtil;

/**
 * 书架上的"错题"按钮: 有网时先从服务器同步错题再读本地错题, 无网时只读本地错题; 两者都以 233
 * 通知 BookshelfHandler 打开 ExamDoQuesAct。
 */
class ExamLaunchListener implements View.OnClickListener {
    final BookshelfActivity activity;

    ExamLaunchListener(BookshelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Network is checked once per click; a connection lost during the remote fetch does not
        // switch to the local-only thread.
        if (NetworkUtil.isNetworkAvailable(activity.context)) {
            new LoadRemoteBooksThread(activity).start();
        } else {
            new LoadLocalBooksThread(activity).start();
        }
    }
}
