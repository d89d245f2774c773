/*
 * Handles a successful question-list request. A null or empty list only stops the pull indicators,
 * and a null list also leaves the loading animation running. Otherwise the rows go to FaqSync on a
 * new thread together with the activity's handler, and a load-more advances the paging.
 */
package com.obdera.cnedu.ebook.faq.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.faq.db.FaqSync;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.frame.log.Logger;

import java.util.List;

class FaqListListener implements Response.Listener<List<Faq>> {
	final FaqListAct listActivity;

	FaqListListener(FaqListAct listActivity) {
		this.listActivity = listActivity;
	}

	@Override
	public void onResponse(final List<Faq> list) {
		if (list == null) {
			Logger.info(listActivity.TAG, "参数错误");
			listActivity.listView.stopLoadMore();
			listActivity.listView.setRefreshTime();
			return;
		}
		listActivity.hideLoading();
		// An empty page stops paging feedback but leaves faqList and the paging fields unchanged.
		if (list.size() == 0) {
			Logger.info(listActivity.TAG, "无提问数据");
			listActivity.listView.stopLoadMore();
			listActivity.listView.setRefreshTime();
			return;
		}
		Logger.info(listActivity.TAG, "list.size = " + list.size());
		// 数据同步问题，异步执行
		new Thread(new FaqSync(listActivity.activity, listActivity.handler, list)).start();

		// 上拉加载成功后修改分页参数
		if (listActivity.loadMode == 1) {
			// The paging advances as soon as the sync thread starts, not when it finishes:
			// pageIndex 1 becomes 11 and pageSize 20, so the next load-more asks for 11 to 20.
			listActivity.pageIndex = listActivity.pageIndex + 10;
			listActivity.pageSize = listActivity.pageIndex + 9;
		}
	}
}
