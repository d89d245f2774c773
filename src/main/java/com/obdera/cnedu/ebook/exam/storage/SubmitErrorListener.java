/*
 * Error callback for an upload from uploadLocalQues, also run with null when offline. It posts 235
 * to owner.handler as it stands at that moment.
 */
package com.obdera.cnedu.ebook.exam.storage;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SubmitErrorListener implements Response.ErrorListener {
    final ExerciseSyncManager owner;

    SubmitErrorListener(ExerciseSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.handler.sendEmptyMessage(235);
    }
}
