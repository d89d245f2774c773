/*
 * Error callback for queryFavStatus, also run with null when offline. It only logs, so the
 * questions' collected flags stay unchanged.
 */
package com.obdera.cnedu.ebook.exam.storage;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class FavStatusErrorListener implements Response.ErrorListener {
    final ExerciseSyncManager owner;

    FavStatusErrorListener(ExerciseSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.debug("uploadMyQues", "获取收藏失败");
    }
}
