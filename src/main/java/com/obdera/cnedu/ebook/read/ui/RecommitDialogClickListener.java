/*
 * Handles the resubmit dialog's buttons: cancel only dismisses it, while OK sends the saved draft
 * question through QuestionSubmitter with the activity's success and fail listeners.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.faq.task.QuestionSubmitter;

class RecommitDialogClickListener implements View.OnClickListener {

	final ReadActivity activity;

	RecommitDialogClickListener(ReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exam_recommit_cancel:
			// 取消
			activity.recommitDialog.dismiss();
			break;
		case R.id.exam_recommit_ok:
			// 提交
			if (!ReadActivity.isSubmitting()) {
				activity.recommitDialog.dismiss();
				activity.showSubmitProgress();
				activity.draftFaq.setIsDraft("1");
				QuestionSubmitter.submit(activity, activity.draftFaq,
						activity.successListener, activity.failListener);
			}
			break;
		default:
			break;
		}
	}
}
