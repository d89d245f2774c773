/* Stand-in for the maker's framework (not available): com.obdera.frame.app.LoginRequest, a small working replacement written from the app's calls. */
package com.obdera.frame.app;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.config.AppConfigCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

/**
 * Member login: GET memberapi + "/newApi/member/login.shtm" with username, password, time and
 * pkey = md5(username + password + time + login_personal_key). The JSON answer's top-level
 * fields (code, uid, sid, imgurl, ...) are delivered as String values.
 */
public class LoginRequest extends Request<ContentValues> {

	private final Response.Listener<ContentValues> listener;

	public LoginRequest(Context context, String userName, String password,
			Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
		super(Method.GET, buildUrl(userName, password), errorListener);
		this.listener = listener;
	}

	private static String buildUrl(String userName, String password) {
		Properties properties = AppConfigCenter.getInstance().getProperties();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		String pkey = md5(userName + password + time + properties.getProperty("login_personal_key"));
		return properties.getProperty("memberapi") + "/newApi/member/login.shtm"
				+ "?username=" + encode(userName)
				+ "&password=" + encode(password)
				+ "&time=" + encode(time)
				+ "&pkey=" + encode(pkey);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			JSONObject object = new JSONObject(json);
			ContentValues values = new ContentValues();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				values.put(key, object.getString(key));
			}
			return Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(ContentValues response) {
		listener.onResponse(response);
	}
}
