/*
 * Dismisses the popup dialog before finishing the activity, so the dialog is not left attached to
 * a closing window.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

class ExamDoQuesExitListener implements View.OnClickListener {
    final ExamDoQuesAct activity;

    ExamDoQuesExitListener(ExamDoQuesAct examDoQuesAct) {
        activity = examDoQuesAct;
    }

    @Override
    public void onClick(View view) {
        activity.popupDialog.dismiss();
        activity.finish();
    }
}
