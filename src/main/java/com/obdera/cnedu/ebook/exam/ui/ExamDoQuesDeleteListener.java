/*
 * Dialog button handler that asks examService to delete the given question's itemId for the
 * activity's uid, passing the activity's handler for the reply.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.content.DialogInterface;

import com.obdera.cnedu.ebook.exam.bean.ExamItem;

class ExamDoQuesDeleteListener implements DialogInterface.OnClickListener {
    private final ExamItem question;
    final ExamDoQuesAct activity;

    ExamDoQuesDeleteListener(ExamDoQuesAct examDoQuesAct, ExamItem question) {
        activity = examDoQuesAct;
        this.question = question;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.examService.deleteQuestion(activity.handler, question.itemId, activity.uid);
    }
}
