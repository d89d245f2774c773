/*
 * Sends the register call over GET and turns the top-level JSON object of the reply into
 * ContentValues. Each key becomes one string entry, which the listener then reads.
 */
package com.obdera.cnedu.ebook.app.request;

import android.content.ContentValues;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * 注册请求：返回的JSON（code、uid、sid、imgurl）按字符串放入ContentValues
 */
public class RegisterRequest extends Request<ContentValues> {

	private Response.Listener<ContentValues> listener;

	public RegisterRequest(String url, Response.Listener<ContentValues> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
			ContentValues values = new ContentValues();
			// Values are stored through getString, which also gives the string form of numbers and
			// booleans, so readers must parse numbers themselves. Nested objects come back as
			// their JSON text.
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				values.put(key, json.getString(key));
			}
			return Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(ContentValues values) {
		listener.onResponse(values);
	}
}
