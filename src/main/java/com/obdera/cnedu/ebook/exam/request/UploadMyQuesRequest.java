/*
 * A Volley POST request whose whole reply body goes to ExamUtils.parseFavoriteIds. The result is
 * delivered to the listener under the key "favQuesStatusList". No status code is checked, so every
 * reply is delivered as success.
 */
package com.obdera.cnedu.ebook.exam.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.exam.util.ExamUtils;
import com.obdera.frame.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UploadMyQuesRequest extends Request{
	private Map<String, String> headers = null;
	/**
	 * Receives the map built in parseNetworkResponse, passed on through deliverResponse and
	 * deliverResult.
	 */
	private Response.Listener<Map<String, Object>> listener = null;
	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse only yields a Map or null.
		deliverResult((Map<String, Object>) response);
	}
	
	public UploadMyQuesRequest(String url, Response.Listener<Map<String, Object>> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		headers = new HashMap<String, String>();
	}
	@Override
	protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
		Map<String, Object> map = null;
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Logger.info("uploadMyQues", jsonString);
			// An empty body skips parsing, so the listener receives a null map instead of an empty
			// one.
			if (!TextUtils.isEmpty(jsonString)){
				map = parseResponse(jsonString);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Response.success(map, HttpHeaderParser.parseCacheHeaders(response));
	}
	
	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
	}
	
	private Map<String, Object> parseResponse(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The caller has already checked the body is non-empty, so this test always passes
			// here.
			if (response != null){
				// Any exception from parseFavoriteIds is caught, leaving the map empty while it is
				// still delivered as success.
				map.put("favQuesStatusList", ExamUtils.parseFavoriteIds(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	protected void deliverResult(Map<String, Object> map) {
		// Without a listener the parsed map is dropped.
		if(listener != null){
			listener.onResponse(map);
		}
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

}
