/*
 * Handler given to ShowImageActivity's image view; message 1 finishes that activity, and any other
 * what value is ignored.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.os.Handler;
import android.os.Message;

class ShowImageHandler extends Handler {

    final ShowImageActivity activity;

    ShowImageHandler(ShowImageActivity showImageActivity) {
        this.activity = showImageActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
