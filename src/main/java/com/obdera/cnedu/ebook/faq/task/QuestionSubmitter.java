/*
 * Stores a question or follow-up locally before sending it, so the text survives a failed send.
 * submit marks the Faq as a draft and saves it through FaqDao.saveFaq. It then builds a
 * QuestionSubmitRequest with signed user parameters and adds it to the application's request
 * queue; the reply listeners are the caller's. The returned row id lets the caller find the local
 * row later.
 */
package com.obdera.cnedu.ebook.faq.task;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.obdera.cnedu.ebook.app.dialog.NetworkStatus;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.request.QuestionSubmitRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtil;

import java.util.Date;
import java.util.Map;

/**
 * 提交提问(新问题或追问)
 */
public class QuestionSubmitter {

	/**
	 * Keeps the question in user_faq as a draft ("1"; the reply listeners store it again with
	 * "0"), then sends it. Offline, the error listener is called at once with null: the question
	 * stays in the drafts.
	 * 
	 * @return the _id of the local row
	 */
	public static String submit(Context context, Faq faq,
			Response.Listener<Map<String, Object>> listener,
			Response.ErrorListener errorListener) {
		// This changes the caller's Faq; if that object already carries a rowId, saveFaq updates
		// the same row instead of adding another.
		faq.setIsDraft("1");
		String rowId = new FaqDao(context).saveFaq(faq);

		if (!NetworkUtil.isConnected(context) || NetworkStatus.isOnline(context)) {
			// Nothing is sent on this branch; the error listener gets null instead of a
			// VolleyError, synchronously inside submit, so listeners must handle a null argument.
			errorListener.onErrorResponse(null);
			return rowId;
		}
		String time = DateUtil.formatDate(new Date());
		// pkey is the MD5 of uid, time and the personal key joined without separators; the same
		// time string is also sent as the time parameter.
		String pkey = Md5Util.md5(PageExtra.getUid() + time + PathConfig.getPersonalKey());
		QuestionSubmitRequest request = new QuestionSubmitRequest(PathConfig.getMemberApi()
				+ "/newApi/bookshop/faq/submitQuestion.shtm", listener, errorListener);
		try {
			Map<String, String> params = request.getParams();
			params.put("uid", PageExtra.getUid());
			params.put("time", time);
			params.put("pkey", pkey);
			// The book id is sent under the name productID.
			put(params, "productID", faq.getBookId());
			put(params, "bookName", faq.getBookName());
			put(params, "chapterId", faq.getChapterId());
			put(params, "chapterName", faq.getChapterName());
			put(params, "sectionId", faq.getSectionId());
			put(params, "sectionName", faq.getSectionName());
			put(params, "questionId", faq.getQuestionId());
			put(params, "quoteContent", faq.getQuoteContent());
			put(params, "faqContent", faq.getFaqContent());
			put(params, "faqType", faq.getFaqType());
			put(params, "isTopic", faq.getIsTopic());
			put(params, "topicId", faq.getTopicId());
			put(params, "startPtag", faq.getStartPtag());
			put(params, "startPosition", faq.getStartPosition());
			put(params, "endPtag", faq.getEndPtag());
			put(params, "endPosition", faq.getEndPosition());
			put(params, "pieceId", faq.getPieceId());
			put(params, "pieceName", faq.getPieceName());
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		// The request is only queued, and the row id is returned before any reply arrives.
		BaseApplication.getInstance().getRequestQueue().add(request);
		return rowId;
	}

	/** Volley cannot send null values; absent fields are left out. */
	private static void put(Map<String, String> params, String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}
}
