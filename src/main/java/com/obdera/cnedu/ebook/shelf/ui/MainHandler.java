/*
 * Handler owned by MainActivity. It passes every message to the base Handler and is used only to
 * post delayed runnables.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainActivity main;

    MainHandler(MainActivity main) {
        this.main = main;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
