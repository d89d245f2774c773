/*
 * Posts a question through Volley and hands the JSON reply to the listener as a map of its five
 * fields. Callers fill the parameter map through getParams() before the request is sent. The reply
 * code is not checked here, so a reply with a failing code still reaches the success listener, and
 * the caller must read "code". Only an undecodable or malformed body goes to the error listener,
 * as a ParseError.
 */
package com.obdera.cnedu.ebook.faq.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST request submitting a question or a follow-up. Callers put the params into getParams()
 * after construction. The reply {"code","msg","createTime","topicID","faqID"} is delivered as a map
 * of Strings; an unparsable body is delivered as an error.
 */
public class QuestionSubmitRequest extends Request<Map<String, Object>> {
	private final Response.Listener<Map<String, Object>> listener;
	private final Map<String, String> params = new HashMap<String, String>();

	public QuestionSubmitRequest(String url, Response.Listener<Map<String, Object>> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JSONObject jsonObj = new JSONObject(json);
			Map<String, Object> map = new HashMap<String, Object>();
			// optString turns each missing key into "", so all five keys are always present with
			// String values.
			map.put("code", jsonObj.optString("code"));
			map.put("msg", jsonObj.optString("msg"));
			map.put("createTime", jsonObj.optString("createTime"));
			map.put("topicID", jsonObj.optString("topicID"));
			map.put("faqID", jsonObj.optString("faqID"));
			return Response.success(map, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(Map<String, Object> map) {
		if (listener != null) {
			listener.onResponse(map);
		}
	}
}
