/*
 * A Volley POST request for uploading answered exercises. The JSON reply becomes a map of "code"
 * and "msg". Unlike a code-checking request, every parsed reply is delivered as success, so the
 * listener must inspect "code" itself.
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

/**   
 * 课后习题上传(试题行为)
 *    
 */
public class ExamQuesUploadRequest extends Request {

	/**
	 * Created empty in the constructor and returned by getHeaders, so the request adds no headers
	 * of its own.
	 */
	private Map<String, String> headers = null;
	private Response.Listener<Map<String, Object>> listener = null;

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse only yields a Map or null.
		deliverResult((Map<String, Object>) response);
	}

	public ExamQuesUploadRequest(String url,
			Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		headers = new HashMap<String, String>();
	}

	@Override
	protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
		Map<String, Object> map = null;
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Logger.info("ExamQuesUploadRequest", jsonString);
			// An empty body, or a decoding exception caught below, leaves map null, and null is
			// delivered as success.
			if (!TextUtils.isEmpty(jsonString)) {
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
			JSONObject jObj = new JSONObject(response);
			String code = jObj.optString("code");
			// optString never returns null, so both keys are always stored for valid JSON, as ""
			// when absent. Invalid JSON throws first and leaves the map empty.
			if (code != null) {
					map.put("code", code);
					map.put("msg", jObj.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	protected void deliverResult(Map<String, Object> map) {
		// With a null listener the response is silently discarded.
		if (listener != null) {
			listener.onResponse(map);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

}
