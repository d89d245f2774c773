/*
 * Cancel-button handler for the exit dialog: it dismisses the DialogBuilder dialog obtained
 * through the activity's stored self reference.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.view.View;

import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;

/** 退出提示框按钮监听器 */
class DialogDismissListener implements View.OnClickListener {

    final BaseUiActivity activity;

    DialogDismissListener(BaseUiActivity baseUiActivity) {
        this.activity = baseUiActivity;
    }

    @Override
    public void onClick(View v) {
        DialogBuilder.getInstance(activity.activity).dismiss();
    }
}
