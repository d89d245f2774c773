/*
 * Handles the server's reply to a question sent from FaqDetailActivity. A code of "1" means
 * success. The returned createTime, topicID and faqID are then written onto the activity's faq
 * when flag is "0", or onto pendingFaq otherwise, and that record is inserted into the local
 * database. Any other code only hides the loading animation and shows an upload-failed toast.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.view.View;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.lib.widget.ToastUtil;

import java.util.Map;

class FaqDetailSendListener implements Response.Listener<Map<String, Object>>{

	final FaqDetailActivity activity;
	FaqDetailSendListener(FaqDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Map<String, Object> faq) {
		// A missing code counts as a failure.
		String code = (String) faq.get("code");
		if (code != null && code.equals("1")) {
			// 成功时，数据
			String submitDate = (String) faq.get("createTime");
			String topicId = (String) faq.get("topicID");
			String faqId = (String) faq.get("faqID");

			// 发送成功数据写入本地数据库，刷新界面
			if (activity.flag.equals("0")) {
				// For the first question, the server's creation time becomes both the submit and
				// the answer date, and the record is marked as not a draft.
				activity.faq.setSubmitDate(submitDate);
				activity.faq.setAnswerDate(activity.faq.getSubmitDate());
				activity.faq.setFaqId(faqId);
				activity.faq.setIsDraft("0");
				activity.faq.setTopicId(topicId);
				// 写入本地数据库
				activity.faqDao.insert(activity.faq);

				// After the first question is saved, the answer area shows its submit date and the
				// input row is hidden.
				activity.answerLayout.setVisibility(View.VISIBLE);
				activity.answerText.setVisibility(View.VISIBLE);
				activity.inputLayout.setVisibility(View.GONE);
				
				activity.answerText.setText(activity.faq.getSubmitDate());
			} else {
				activity.pendingFaq.setSubmitDate(submitDate);
				activity.pendingFaq.setAnswerDate(activity.pendingFaq.getSubmitDate());
				activity.pendingFaq.setFaqId(faqId);
				activity.pendingFaq.setIsDraft("0");
				// oldContent holds the text being followed up. If the viewed faq is a topic, that
				// is its own content; if it is itself a follow-up, it is that faq's oldContent.
				// Any other isTopic value leaves it unset.
				if ("1".equals(activity.faq.getIsTopic())) {
					activity.pendingFaq.setOldContent(activity.faq.getFaqContent());
				} else if ("0".equals(activity.faq.getIsTopic())) {
					activity.pendingFaq.setOldContent(activity.faq.getOldContent());
				}
				activity.faqDao.insert(activity.pendingFaq);
				// Clearing pendingFaq makes the next send in FaqDetailClickListener build a new
				// one instead of resending it as a draft.
				activity.pendingFaq = null;
			}

			activity.hideLoading();
			FileUtils.showToast(activity, R.drawable.icon_send_success, R.string.send_success );
		} else {
			// 失败时
			String msg = (String) faq.get("msg");
			activity.hideLoading();
			ToastUtil.show(activity, R.string.upload_fail );
		}
	}

}
