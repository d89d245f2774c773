/*
 * Handles a successful list reply. A null or empty list only stops the refresh and load-more
 * indicators. A non-empty list goes to a FaqSync thread along with the fragment's handler, and in
 * load-more state the page window moves forward.
 */
package com.obdera.cnedu.ebook.faq.ui;

import java.util.List;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.db.FaqSync;
import com.obdera.frame.log.Logger;

class FaqListResponseListener implements Response.Listener<List<Faq>> {
    final FaqListFragment fragment;

    FaqListResponseListener(FaqListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<Faq> list) {

        if (null == list) {
            Logger.print(fragment.tag, "参数错误");
            fragment.listView.stopRefresh();
            fragment.listView.stopLoadMore();
        } else {
            // The loading spinner is hidden for any non-null reply, but not for null.
            fragment.hideLoading();
            if (list.size() == 0) {
                Logger.print(fragment.tag, "无提问数据");
                fragment.listView.stopRefresh();
                fragment.listView.stopLoadMore();
            } else {
                Logger.print(fragment.tag, "list.size = " + list.size());
                new Thread(new FaqSync(fragment.context, fragment.handler, list)).start();
                // 1: 加载更多
                if (fragment.loadState == 1) {
                    // After loading rows 11 to 20, startIndex becomes 21 and endIndex 30. Refresh
                    // leaves both unchanged, and loadState is not reset here.
                    fragment.startIndex += 10;
                    fragment.endIndex = fragment.startIndex + 10 - 1;
                }
            }
        }
    }
}
