/*
 * Positive-button handler for the restore dialog. It shows the loading view, adds the question to
 * the shared cachedList, sets its flag through the sync manager and sends cancelQues, passing the
 * activity's handler.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.content.DialogInterface;

class RecoverConfirmListener implements DialogInterface.OnClickListener {

    final ExamShowQuesAct activity;

    RecoverConfirmListener(ExamShowQuesAct showQuesAct) {
        this.activity = showQuesAct;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadingView.showLoading();
        activity.dataManager.cachedList.add(activity.question);
        activity.netHelper.setQuesFlag(activity.quesType, activity.userId, activity.question.itemId);
        activity.netHelper.cancelQues(activity.handler, activity.quesType, activity.userId, activity.question);
    }

}
