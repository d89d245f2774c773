/*
 * Click handler that only dismisses the activity's popup dialog, leaving the timer and the
 * questions untouched.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

class ExamDoQuesCloseListener implements View.OnClickListener {
    final ExamDoQuesAct activity;

    ExamDoQuesCloseListener(ExamDoQuesAct examDoQuesAct) {
        activity = examDoQuesAct;
    }

    @Override
    public void onClick(View view) {
        activity.popupDialog.dismiss();
    }
}
