/*
 * A Volley POST request whose JSON reply is reduced to a map holding "code" and, when code is "1",
 * "msg". parseNetworkResponse turns a present code other than "1" into an error and returns every
 * other case as success. deliverResponse then passes the map to the listener. Errors go through
 * deliverError to the error listener.
 */
package com.obdera.cnedu.ebook.exam.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExamKillQuesRequest extends Request {
	/**
	 * Created empty in the constructor and returned as-is by getHeaders.
	 */
	private Map<String, String> headers = null;
	private Response.Listener<Map<String, Object>> listener = null;

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse only builds success results from a Map or
		// null.
		deliverResult((Map<String, Object>) response);
	}

	public ExamKillQuesRequest(String url,
			Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		headers = new HashMap<String, String>();
	}

	/**
	 * An empty body or a decoding failure delivers a null map as success; a code other than "1"
	 * is delivered as an error.
	 */
	@Override
	protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
		Map<String, Object> map = null;
		try {
			// The charset comes from the Content-Type header; Volley's parseCharset falls back to
			// ISO-8859-1 when none is given.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Logger.info("ExamKillQuesRequest", jsonString);
			if (!TextUtils.isEmpty(jsonString)) {
				map = parseResponse(jsonString);
				// For example, {"code":"1","msg":"ok"} gives success {code=1, msg=ok}. {"code":0}
				// gives error "code 0". A reply without "code" stores "" and also errors. Invalid
				// JSON leaves parseResponse's map empty, so it is returned as success.
				if (map.containsKey("code") && !"1".equals(map.get("code"))) {
					return Response.error(new VolleyError("code " + map.get("code")));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty body or a decoding exception reaches here with map still null, and the listener
		// receives null.
		return Response.success(map, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
	}

	private Map<String, Object> parseResponse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jObj = new JSONObject(response);
			String code = jObj.optString("code");
			map.put("code", code);
			// optString never returns null, so this branch is always taken once the JSON has
			// parsed.
			if (code != null){
				if ("1".equals(code)) {// 请求成功
					map.put("msg", jObj.optString("msg"));
				}else{
					// Any other code leaves the map holding just "code"; parseNetworkResponse
					// turns it into an error response.
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	protected void deliverResult(Map<String, Object> map) {
		// When no listener was given, the result is dropped without notice.
		if (listener != null) {
			listener.onResponse(map);
		}
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}
}
