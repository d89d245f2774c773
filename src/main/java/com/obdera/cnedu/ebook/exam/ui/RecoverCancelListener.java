/*
 * Negative-button handler for the restore dialog of ExamShowQuesAct; it only dismisses the dialog
 * and sends no request.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.content.DialogInterface;

class RecoverCancelListener implements DialogInterface.OnClickListener {

    final ExamShowQuesAct activity;

    RecoverCancelListener(ExamShowQuesAct showQuesAct) {
        this.activity = showQuesAct;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
