/*
 * Handles message 403, sent by ExamCollectLoadThread when loading favorites ends: it hides the
 * progress, then either hides the page flow and shows an error toast when the list is null or
 * empty, or puts the questions into a new ExamListViewAdapter and resets the current page to 0.
 * Other message codes are ignored.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.exam.adapter.ExamListViewAdapter;

class ExamCollectHandler extends Handler {
    final ExamCollectActivity activity;

    ExamCollectHandler(ExamCollectActivity examCollectActivity) {
        activity = examCollectActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 403:
                activity.hideProgress();
                if (activity.questions == null || activity.questions.size() == 0) {
                    activity.viewFlow.setVisibility(View.INVISIBLE);
                    FileUtils.showToast(activity.context, R.drawable.tips_error, R.string.exampager_exam8);
                    return;
                } else {
                    activity.adapter = new ExamListViewAdapter(activity.context, activity.questions, 1);
                    activity.viewFlow.setAdapter(activity.adapter);
                    activity.currentIndex = 0;
                    return;
                }
        }
    }
}
