/*
 * Success callback shared by every request of one restoreQues call. Each response with code 1
 * posts 444 to owner.handler as it stands when the response arrives, so one batch can post several
 * times.
 */
package com.obdera.cnedu.ebook.exam.storage;

import com.android.volley.Response;

import java.util.Map;

class OperateSuccessListener implements Response.Listener<Map<String, Object>> {
    final ExerciseSyncManager owner;

    OperateSuccessListener(ExerciseSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        if ("1".equals((String) response.get("code"))) {
            // Reads the owner's current field, not a copy, so a call made after restoreQues can
            // change which handler receives this.
            owner.handler.sendEmptyMessage(444);

        }
    }
}
