package com.obdera.cnedu.ebook.faq.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.faq.entity.FaqAnswer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET request (params already in the URL) for the unread answer counts per book. The reply
 * {"code":"1","faqCntList":[{"bookId":"..","faqCnt":"2"}]} is delivered as a list (empty when
 * nothing is unread); any other code or an unparsable body is delivered as null.
 */
public class FaqCountRequest extends Request<List<FaqAnswer>> {
	private final Response.Listener<List<FaqAnswer>> listener;

	public FaqCountRequest(String url, Response.Listener<List<FaqAnswer>> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<List<FaqAnswer>> parseNetworkResponse(NetworkResponse response) {
		List<FaqAnswer> list = null;
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JSONObject jsonObj = new JSONObject(json);
			if ("1".equals(jsonObj.optString("code"))) {
				list = new ArrayList<FaqAnswer>();
				JSONArray array = jsonObj.optJSONArray("faqCntList");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					FaqAnswer answer = new FaqAnswer();
					answer.setBookId(item.optString("bookId"));
					answer.setFaqCnt(item.optString("faqCnt"));
					list.add(answer);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(List<FaqAnswer> list) {
		if (listener != null) {
			listener.onResponse(list);
		}
	}
}
