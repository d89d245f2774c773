/*
 * Negative-button handler for the delete-confirmation dialog of ExamShowQuesAct; it only dismisses
 * the dialog and leaves the question untouched.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

    final ExamShowQuesAct activity;

    DeleteCancelListener(ExamShowQuesAct showQuesAct) {
        this.activity = showQuesAct;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
