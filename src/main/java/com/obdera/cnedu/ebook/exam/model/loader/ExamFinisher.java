/*
 * Handles finishExam requests by storing the loader's handler and the exam id, then starting an
 * ExamFinishThread that reads both fields and reports the sync result through that handler.
 */
package com.obdera.cnedu.ebook.exam.model.loader;

import android.content.Context;
import android.os.Handler;

import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;

public class ExamFinisher implements ExamLoader.FinishListener {

    ExerciseSyncManager dao;
    Handler handler;
    String examId;

    @SuppressWarnings({"UnusedDeclaration"})
    private Context context;

    @SuppressWarnings("SameParameterValue")
    public ExamFinisher(Context context) {

        this.context = context;
        this.dao = new ExerciseSyncManager(context);
    }

    public void onFinish(Handler hdl,String examId) {

        // Set before start() because the thread reads these fields rather than taking arguments.
        this.handler = hdl;
        this.examId = examId;
        ExamFinishThread obs = new ExamFinishThread(this);

        obs.start();
    }
}
