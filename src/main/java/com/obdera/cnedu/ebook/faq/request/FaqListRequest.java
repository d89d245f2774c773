/*
 * Posts to a URL and turns the JSON reply into a list of Faq objects for the listener. Volley
 * reads getParams() when it builds the body, so filling the returned map after construction and
 * before sending is what sets the parameters. parseNetworkResponse decodes the body with the
 * charset named in the headers and passes it to parseFaqList. Whatever that returns, list or null,
 * is delivered as a success, so a bad code or bad JSON never reaches the error listener.
 */
package com.obdera.cnedu.ebook.faq.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.faq.entity.Faq;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST request for the user's question list. Callers put the params into getParams() after
 * construction. The reply {"code":"1","msg":"","faqList":[{...}]} is delivered as a list (empty
 * when there is no question); any other code or an unparsable body is delivered as null.
 */
public class FaqListRequest extends Request<List<Faq>> {
	private final Response.Listener<List<Faq>> listener;
	/**
	 * The same map instance is returned by every getParams() call; callers add to it directly.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	public FaqListRequest(String url, Response.Listener<List<Faq>> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<List<Faq>> parseNetworkResponse(NetworkResponse response) {
		List<Faq> list = null;
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// A charset that cannot be decoded leaves list null, and that null is still delivered
			// as a success.
			list = parseFaqList(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(List<Faq> list) {
		if (listener != null) {
			listener.onResponse(list);
		}
	}

	private List<Faq> parseFaqList(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			// optString gives "" for a missing code, so a body without code is also treated as a
			// failed reply.
			if (!"1".equals(jsonObj.optString("code"))) {
				return null;
			}
			List<Faq> list = new ArrayList<Faq>();
			JSONArray array = jsonObj.optJSONArray("faqList");
			// A missing faqList yields an empty list rather than null, so callers can tell "no
			// questions" from a failed reply.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Faq faq = new Faq();
				// optString returns "" for absent keys, so unset fields arrive as empty strings,
				// not null.
				faq.setFaqId(item.optString("faqId"));
				faq.setSubmitDate(item.optString("submitDate"));
				faq.setFaqContent(item.optString("faqContent"));
				faq.setAnswerContent(item.optString("answerContent"));
				faq.setAnswerDate(item.optString("answerDate"));
				faq.setIsAnswer(item.optString("isAnswer"));
				faq.setAnswerer(item.optString("answerer"));
				faq.setBookId(item.optString("bookId"));
				faq.setBookName(item.optString("bookName"));
				faq.setChapterId(item.optString("chapterId"));
				faq.setChapterName(item.optString("chapterName"));
				faq.setSectionId(item.optString("sectionId"));
				faq.setSectionName(item.optString("sectionName"));
				faq.setQuoteContent(item.optString("quoteContent"));
				faq.setQuestionId(item.optString("questionId"));
				faq.setIsRead(item.optString("isRead"));
				faq.setFaqType(item.optString("faqType"));
				// Items without isDraft count as not drafts ("0").
				faq.setIsDraft(item.optString("isDraft", "0"));
				faq.setOid(item.optString("oid"));
				faq.setBoardId(item.optString("boardId"));
				faq.setTopicId(item.optString("topicId"));
				faq.setIsTopic(item.optString("isTopic"));
				faq.setCategoryId(item.optString("categoryId"));
				faq.setOldContent(item.optString("oldContent"));
				faq.setStartPtag(item.optString("startPtag"));
				faq.setStartPosition(item.optString("startPosition"));
				faq.setEndPtag(item.optString("endPtag"));
				faq.setEndPosition(item.optString("endPosition"));
				faq.setPieceId(item.optString("pieceId"));
				faq.setPieceName(item.optString("pieceName"));
				list.add(faq);
			}
			return list;
		} catch (JSONException e) {
			// Malformed JSON anywhere, including a single bad item, drops the whole list and
			// yields null.
			e.printStackTrace();
			return null;
		}
	}
}
