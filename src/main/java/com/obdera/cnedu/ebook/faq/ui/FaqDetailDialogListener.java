/*
 * Handles the two buttons of FaqDetailActivity's confirm dialog. Cancel only dismisses it. Confirm
 * dismisses it, shows the loading animation and calls sendFaq with "0", whereas the input's send
 * button uses "1".
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

/** 对话框监听 */
class FaqDetailDialogListener implements View.OnClickListener {
	final FaqDetailActivity activity;
	FaqDetailDialogListener(FaqDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			activity.dismissDialog();
			break;
		case R.id.sure_tv:
			activity.dismissDialog();
			// 加载动画开始
			activity.showLoading();
			// 发送提问
			activity.sendFaq("0");
			break;
		default:
			break;
		}
	}
}
