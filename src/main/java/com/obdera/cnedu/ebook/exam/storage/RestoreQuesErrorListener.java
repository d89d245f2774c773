/*
 * Error callback for the restore requests from ExerciseSyncManager.restoreQues. One instance is
 * shared by the whole batch, so each failed request repeats the undo for the same question. It
 * also runs once with null when offline. The handler is copied from owner.handler at construction,
 * which restoreQues sets first.
 */
package com.obdera.cnedu.ebook.exam.storage;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.loader.ExamState;

/**
 * Undoes restoreQues' local change: it re-marks the question recycled, posts 333 and removes it
 * from the display list.
 */
class RestoreQuesErrorListener implements Response.ErrorListener {
    final ExerciseSyncManager owner;
    private final int type;
    private final String uid;
    private final ExamItem question;
    private final Handler handler;

    RestoreQuesErrorListener(ExerciseSyncManager owner, int type, String uid, ExamItem question) {
        this.owner = owner;
        this.handler = owner.handler;
        this.type = type;
        this.uid = uid;
        this.question = question;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handler.sendEmptyMessage(333);
        // The question was restored locally before the request, so marking it recycled again
        // brings the local state back in line with the server.
        owner.setQuesFlag(type, uid, question.itemId);
        ExamState.getInstance().displayList
                .remove(question);
    }
}
