/*
 * Positive-button handler for the delete-confirmation dialog: it shows the activity's loading
 * view, refreshes the question's ids, logs the section id and asks the sync manager to remove the
 * question.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.content.DialogInterface;

import com.obdera.frame.log.Logger;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final ExamShowQuesAct activity;

    DeleteConfirmListener(ExamShowQuesAct showQuesAct) {
        this.activity = showQuesAct;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadingView.showLoading();
        // Runs first so that question.sectionId and the other copied ids are filled from the
        // stored map, when that map has entries, before the logging and the kill request.
        activity.loadIds();
        if (activity.question.sectionId == null) {
            Logger.warn("info", "sectionID is null");
        } else {
            Logger.warn("info", "sectionID is " + activity.question.sectionId);
        }
        activity.dataManager.displayList.add(activity.question);
        activity.netHelper.killQues(activity.handler, activity.quesType, activity.userId, activity.question);
    }

}
