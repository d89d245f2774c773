/*
 * When the list request fails, it stops both indicators. In load-more state it also widens
 * endIndex by 10, returns to idle and rereads the database, as loadFromNet does when offline.
 * Other states keep their loadState.
 */
package com.obdera.cnedu.ebook.faq.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class LoadErrorListener implements Response.ErrorListener {
    final FaqListFragment fragment;

    LoadErrorListener(FaqListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        Logger.debug(fragment.tag, "onErrorResponse");
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
        // 1: 加载更多, 2: 空闲
        if (fragment.loadState == 1) {
            // For example, endIndex 20 becomes 30, so up to 30 local rows are shown.
            fragment.endIndex += 10;
            fragment.loadState = 2;
            fragment.loadLocalData();
        }
    }
}
