/*
 * Answers the verify dialog buttons: 0 clears the input field, 1 finishes the screen held in
 * activity.activity, and other values do nothing.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.obdera.cnedu.ebook.shelf.dialog.VerifyDialog;

// 图书卡校验，确认和取消
class BookVerifyCallback implements VerifyDialog.Callback {

    private final BookVerifyActivity activity;

    BookVerifyCallback(BookVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int btn) {
        if (0 == btn) {// 取消
            activity.inputView.setText("");
        }
        if (1 == btn) {// 确认
            activity.activity.finish();// 关闭当前界面
        }
    }
}
