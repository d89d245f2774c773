/*
 * Resets the activity's questions through resetQuestions, then closes the reset dialog once the
 * reset has run.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.view.View;

class ExamDoQuesResetListener implements View.OnClickListener {
    final ExamDoQuesAct activity;

    ExamDoQuesResetListener(ExamDoQuesAct examDoQuesAct) {
        activity = examDoQuesAct;
    }

    @Override
    public void onClick(View view) {
        activity.resetQuestions();
        activity.resetDialog.dismiss();
    }
}
