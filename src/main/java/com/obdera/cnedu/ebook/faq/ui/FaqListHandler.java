/*
 * Runs on FaqListAct's handler. Message 1, which marks a finished sync, hides the loading and pull
 * indicators, reloads faqList from the local database, cancels the progress dialog and hides the
 * list footer; any other message code is ignored.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FaqListHandler extends Handler{
	final FaqListAct listActivity ;
	FaqListHandler(FaqListAct listActivity) {
		this.listActivity = listActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 同步完成刷新数据
		case 1:
			listActivity.hideLoading();
			listActivity.listView.stopLoadMore();
			listActivity.listView.setRefreshTime();
			listActivity.loadLocalData();
			listActivity.dismissProgress();
			listActivity.listView.setFootHintViewVisi(View.GONE);
			break;
		default:
			break;
		}

		super.handleMessage(msg);
	}

}
