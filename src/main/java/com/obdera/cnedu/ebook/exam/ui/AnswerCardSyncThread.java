/*
 * Saves the current mistake list when auto-collection is enabled in AppSettings, working through
 * the activity reached via the answer-card listener; collectMistakes fills activity.mistakes
 * before saveMistakes reads it.
 */
package com.obdera.cnedu.ebook.exam.ui;

import com.obdera.cnedu.ebook.app.settings.AppSettings;

class AnswerCardSyncThread extends Thread {
    final ExamDoQuesAnswerCardListener listener;

    AnswerCardSyncThread(ExamDoQuesAnswerCardListener examDoQuesAnswerCardListener) {
        listener = examDoQuesAnswerCardListener;
        // The work runs here in the constructor, on the caller's thread
        if (AppSettings.getInstance().isAutoCollectMistake()) {
            listener.activity.collectMistakes();
            listener.activity.examService.saveMistakes(listener.activity.mistakes);
        }
    }

    @Override
    public void run() {
    }
}
