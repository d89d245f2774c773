/*
 * Handles clicks in FaqDetailActivity's question input. Cancel hides the keyboard and toggles the
 * input. Send checks the text, then builds a new pendingFaq from the viewed faq or reuses the
 * existing one, stamps the dates and content, and calls sendFaq("1"). The activity's isSending
 * flag guards the send branch and is reset on each path out of it.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.ToastUtil;

import java.util.Date;

class FaqDetailClickListener implements View.OnClickListener {

	final FaqDetailActivity activity;
	FaqDetailClickListener(FaqDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_ask) {
			activity.hideKeyboard();
			activity.showOrHideInput(v);
		} else if (v.getId() == R.id.send_ask) {
			// A second send click while the flag is still set is dropped.
			if (activity.isSending) {
				return;
			}
			activity.isSending = true;
			// 发送提问
			if (StringUtil.isEmpty(activity.questionText.getText()
					.toString())) {
				ToastUtil.show(activity, R.string.exam_ask_question_tip);
				// Empty text only shows a tip, so the flag must be cleared here or later sends
				// would be ignored.
				activity.isSending = false;
				return;
			}
			// 加载动画开始
			activity.showLoading();
			activity.showOrHideInput(v);
			// A new follow-up (isTopic "0") copies the book, chapter, section, question, quoted
			// range and piece fields of the viewed faq, so it points at the same place and topic.
			if (activity.pendingFaq == null) {
				activity.pendingFaq = new Faq();
				activity.pendingFaq.setIsTopic("0");
				activity.pendingFaq.setBookId(activity.faq.getBookId());
				activity.pendingFaq.setTopicId(activity.faq.getTopicId());
				activity.pendingFaq.setBookName(activity.faq.getBookName());
				activity.pendingFaq.setChapterId(activity.faq.getChapterId());
				activity.pendingFaq.setChapterName(activity.faq.getChapterName());
				activity.pendingFaq.setSectionId(activity.faq.getSectionId());
				activity.pendingFaq.setSectionName(activity.faq.getSectionName());
				activity.pendingFaq.setQuestionId(activity.faq.getQuestionId());
				activity.pendingFaq.setQuoteContent(activity.faq.getQuoteContent());
				activity.pendingFaq.setFaqType(activity.faq.getFaqType());
				activity.pendingFaq.setOid(activity.faq.getOid());
				activity.pendingFaq.setStartPtag(activity.faq.getStartPtag());
				activity.pendingFaq.setStartPosition(activity.faq.getStartPosition());
				activity.pendingFaq.setEndPtag(activity.faq.getEndPtag());
				activity.pendingFaq.setEndPosition(activity.faq.getEndPosition());
				activity.pendingFaq.setPieceId(activity.faq.getPieceId());
				activity.pendingFaq.setPieceName(activity.faq.getPieceName());
			} else {
				// A pendingFaq still exists only when an earlier send did not succeed, because
				// FaqDetailSendListener nulls it on success; it is resent marked as draft "1".
				activity.pendingFaq.setIsDraft("1");
			}
			activity.pendingFaq.setSubmitDate(DateUtil.formatDate(new Date()));
			activity.pendingFaq.setFaqContent(activity.questionText.getText()
					.toString());
			// The answer date starts equal to the submit date, which is a formatted timestamp of
			// the current time.
			activity.pendingFaq.setAnswerDate(activity.pendingFaq.getSubmitDate());

			activity.hideKeyboard();
			activity.sendFaq("1");
			// 补全本地数据库中的行ID
			if (StringUtil.isEmpty(activity.pendingFaq.getRowId())) {
				// When the record has no rowId yet, it is looked up in the local FAQ table by the
				// submit date that was just set.
				activity.pendingFaq.setRowId(activity.faqDao.queryRowId(activity.pendingFaq.getSubmitDate()));
			}
			// The guard is released once sendFaq has returned.
			activity.isSending = false;
		}

	}

}
