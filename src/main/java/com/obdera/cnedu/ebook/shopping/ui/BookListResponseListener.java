/*
 * Handles a successful Volley response for one page: code "1" with a non-empty bookListInfo
 * appends the books, advances rowStart and refreshes the adapter, while any other code or a null
 * map goes to showError.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.frame.log.Logger;

import java.util.List;
import java.util.Map;

class BookListResponseListener implements Response.Listener<Map<String, Object>> {
    final BookListFragment fragment;

    BookListResponseListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Map<String, Object> map) {
        if (map != null) {
            String code = (String) map.get("code");
            if (code != null && "1".equals(code)) {
                fragment.hideLoading();
                Logger.info("dmh",
                        String.valueOf(((List<Book>) map
                                .get("bookListInfo")).size()));
                // 如果返回0个对象，提示
                if (((List<Book>) map.get("bookListInfo"))
                        .size() == 0) {
                    // The spinner is already hidden; only during load-more does an empty page turn
                    // pull-up off and show the "no more" tip.
                    if (fragment.loadingMore) {
                        fragment.listView.setPullLoadEnable(false);
                        FileUtils
                                .showTip(fragment.context,
                                        R.drawable.tips_warning,
                                        R.string.shopping_no_more);
                    }
                    return;
                } else {
                    // 添加图书到图书列表
                    fragment.addBooks((List<Book>) map.get("bookListInfo"));
                    // 更新开始页
                    fragment.rowStart = fragment.books.size() + 1;
                    fragment.refreshAdapter();
                }
            } else {
                fragment.showError(map);
            }

        } else {
            fragment.showError(map);
        }
    }
}
