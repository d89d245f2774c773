/*
 * Error callback for the cancel request that ExerciseSyncManager.cancelQues builds. It also runs
 * with a null error when postCancelRequest finds no network. It keeps the handler the owner held
 * when it was built, so a later call that replaces owner.handler does not redirect it. It posts
 * 333 before updateQuesFlag runs.
 */
package com.obdera.cnedu.ebook.exam.storage;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On failure it reapplies updateQuesFlag for the question and posts 333.
 */
class CancelQuesErrorListener implements Response.ErrorListener {
    final ExerciseSyncManager owner;
    private final int type;
    private final String uid;
    private final String questionId;
    private final Handler handler;

    CancelQuesErrorListener(ExerciseSyncManager owner, int type, String uid, String questionId) {
        this.owner = owner;
        // Read once, here. cancelQues sets owner.handler just before building this listener, so
        // the field is the handler passed to that call.
        this.handler = owner.handler;
        this.type = type;
        this.uid = uid;
        this.questionId = questionId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error argument is never read, so the null passed on the offline path is harmless.
        handler.sendEmptyMessage(333);
        owner.updateQuesFlag(type, uid, questionId);
    }

}
