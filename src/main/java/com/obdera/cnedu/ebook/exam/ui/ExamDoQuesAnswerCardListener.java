/*
 * Opens the answer card from the popup: it dismisses the popup, starts AnswerCardActivity with the
 * questions, elapsed seconds and ebook id, then locks option clicks, stops the timer and saves
 * mistakes via AnswerCardSyncThread.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.exam.adapter.ChoiceOptionAdapter;

import java.util.ArrayList;

class ExamDoQuesAnswerCardListener implements View.OnClickListener {
    final ExamDoQuesAct activity;

    ExamDoQuesAnswerCardListener(ExamDoQuesAct examDoQuesAct) {
        activity = examDoQuesAct;
    }

    @Override
    public void onClick(View view) {
        activity.popupDialog.dismiss();
        // Reusing the activity's own intent keeps whatever extras started it alongside the new
        // ones.
        Intent intent = activity.getIntent();
        intent.setClass(activity.context, AnswerCardActivity.class);
        intent.putExtra("questions", (ArrayList) activity.questions);
        intent.putExtra("fromType", 2);
        intent.putExtra("timeInSec", activity.elapsedSeconds);
        intent.putExtra("ebookID", activity.ebookId);
        intent.putExtra("isFromMyQues", true);
        activity.startActivityForResult(intent, 1);
        ChoiceOptionAdapter.clickLocked = true;
        activity.timer.stop();
        new AnswerCardSyncThread(this).start();
    }
}
