/*
 * Runs the activity's main-thread updates by message code: 0 fills the question count and pager
 * and starts the shared CountdownTimer; 500 advances the elapsed time; 1 shows a deletion-success
 * toast. Other codes are ignored.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdera.cnedu.ebook.exam.adapter.ExamListViewAdapter;
import com.obdera.cnedu.ebook.exam.util.CountdownTimer;

class ExamDoQuesHandler extends Handler {
    final ExamDoQuesAct activity;

    ExamDoQuesHandler(ExamDoQuesAct examDoQuesAct) {
        activity = examDoQuesAct;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                activity.quesCountView.setText(new StringBuilder(String.valueOf(activity.questions.size())).toString());
                activity.adapter = new ExamListViewAdapter(activity, activity.questions, 2);
                activity.viewFlow.setAdapter(activity.adapter);
                activity.timer = CountdownTimer.getInstance(activity.handler);
                activity.timer.start();
                break;
            case 500:
                // elapsedSeconds grows by one per code-500 message, so 65 such messages show 65
                // seconds, the value the answer-card listener passes on as timeInSec.
                activity.elapsedSeconds += 1;
                activity.timeView.setText(CountdownTimer.formatDuration(activity.elapsedSeconds));
                break;
            case 1:
                Toast.makeText(activity, "删除错题记录成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
