/*
 * Cancel-button handler for the logout dialog: it dismisses the DialogBuilder dialog obtained for
 * the settings screen's activity field, cast to Context.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.content.Context;
import android.view.View;

import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;

/** 注销提示框按钮监听器 */
class LogoutDialogDismissListener implements View.OnClickListener {

    final NewSettingAct setting;

    LogoutDialogDismissListener(NewSettingAct setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        DialogBuilder.getInstance((Context) setting.activity).dismiss();
    }
}
