/*
 * Click handler with the same effect as the close listener: it dismisses the activity's popup
 * dialog and nothing else.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

class ExamDoQuesDismissListener implements View.OnClickListener {
    final ExamDoQuesAct activity;

    ExamDoQuesDismissListener(ExamDoQuesAct examDoQuesAct) {
        activity = examDoQuesAct;
    }

    @Override
    public void onClick(View view) {
        activity.popupDialog.dismiss();
    }
}
