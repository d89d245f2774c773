/*
 * Fetches a url with a GET request through Volley and hands the whole response body to the
 * listener as unparsed text.
 */
package com.obdera.cnedu.ebook.app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;

public class TextRequest extends Request {

	private Response.Listener<String> listener;

	@Override
	protected void deliverResponse(Object response) {
		// Volley calls this on delivery, and it casts the parsed String before forwarding it to
		// deliverString.
		deliverString((String) response);
	}

	public TextRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	/**
	 * 响应内容不做解析，直接返回文本
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {

		ByteArrayInputStream is = null;
		if (response != null) {
			is = new ByteArrayInputStream(response.data);
		}
		// new String(byte[]) decodes with the platform default charset and ignores any charset in
		// the response headers.
		return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void deliverString(String response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
