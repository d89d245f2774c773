package com.obdera.cnedu.ebook.shelf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 书架接收下载服务的广播 "com.obdera.frame.downloadUpdate": cmd 5 moves the book's bar, the end
 * of a download (8 done, 7 unzip failed, -1 error, 0 all paused) reloads the shelf. Other
 * commands (4 stop, 6 unzipping) change nothing shown.
 */
class ShelfDownloadReceiver extends BroadcastReceiver {
    final BookshelfActivity shelf;

    ShelfDownloadReceiver(BookshelfActivity shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int cmd = intent.getIntExtra("cmd", -1);
        if (cmd == 5) {
            shelf.setProgress(intent.getStringExtra("bookid"), intent.getIntExtra("percent", 0));
        } else if (cmd == 8 || cmd == 7 || cmd == -1 || cmd == 0) {
            shelf.refreshBookList();
        }
    }
}
