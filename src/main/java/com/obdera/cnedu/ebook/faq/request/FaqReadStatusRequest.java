package com.obdera.cnedu.ebook.faq.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request reporting answers as read. Callers put the params into getParams() after
 * construction; the reply text goes to the listener.
 */
public class FaqReadStatusRequest extends StringRequest {
	private final Map<String, String> params = new HashMap<String, String>();

	public FaqReadStatusRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
