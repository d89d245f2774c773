/*
 * Handles a failed question-list request. It stops the pull indicators; if the failed load was a
 * load-more (loadMode 1), it adds 10 to pageSize, sets loadMode to idle (2) and rereads the local
 * database. A failed refresh (loadMode 0) leaves loadMode as it is.
 */
package com.obdera.cnedu.ebook.faq.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;

class FaqListErrorListener implements Response.ErrorListener {
	final FaqListAct listActivity;

	FaqListErrorListener(FaqListAct listActivity) {
		this.listActivity = listActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		Logger.debug(listActivity.TAG, "onErrorResponse");
		listActivity.listView.stopLoadMore();
		listActivity.listView.setRefreshTime();
		// 上拉加载失败时改从本地加载
		if (listActivity.loadMode == 1) {
			listActivity.pageSize = listActivity.pageSize + 10;
			listActivity.loadMode = 2;
			listActivity.loadLocalData();
		}
	}

}
