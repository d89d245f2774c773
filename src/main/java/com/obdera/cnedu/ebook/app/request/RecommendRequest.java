/*
 * Fetches the recommended-app list as JSON with Volley and passes it to the listener.
 * parseNetworkResponse decodes the body with the charset from the headers and runs parseJson,
 * which also stores the response's preTime through AppSettings. deliverResponse forwards the
 * result to notifyListener.
 */
package com.obdera.cnedu.ebook.app.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.app.entity.RecommendApp;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.lib.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	@description： 请求推荐应用列表
 */
public class RecommendRequest extends Request {

	private Response.Listener<List<RecommendApp>> listener;
	
	@Override
	protected void deliverResponse(Object response) {
		notifyListener((List<RecommendApp>)response);
	}
	
	public RecommendRequest(String url, Response.Listener<List<RecommendApp>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}
	
	
	@Override
	protected Response<List<RecommendApp>> parseNetworkResponse(NetworkResponse response) {
		String json = null;
		List<RecommendApp> apps = null;
		try {
			json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			if (!TextUtils.isEmpty(json)) 
				apps = parseJson(json);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset is only printed, and success is then delivered with a null list.
			e.printStackTrace();
		} catch (RuntimeException e) {
			// A RuntimeException from parseJson becomes a ParseError for the error listener.
			return Response.error(new ParseError(e));
		}
		return Response.success(apps, HttpHeaderParser.parseCacheHeaders(response));
	}
	
	
	protected void notifyListener(List<RecommendApp> response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
	
	private List<RecommendApp> parseJson(String json) {
		if (StringUtil.isNotEmpty(json)) {
			List<RecommendApp> apps = null;
			try {
				JSONObject jsonObj = new JSONObject(json);
				
				String code = jsonObj.getString("code");
				// Only code "1" yields a list. Any other code returns null, which is still
				// delivered as success.
				if ("1".equals(code)) {
					String preTime = jsonObj.getString("preTime");
					AppSettings.getInstance().setMoreAppTime(preTime);
					apps = new ArrayList<RecommendApp>();
					// A missing reccommendList gives an empty list. Missing fields in an item
					// default to empty strings, and orderShow to 0, through optString and optInt.
					if (jsonObj.has("reccommendList")) {
						JSONArray array = jsonObj.getJSONArray("reccommendList");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject data = array.getJSONObject(i);
							RecommendApp app = new RecommendApp();
							app.setRecomId(data.optString("recomid"));
							app.setAppPackageName(data.optString("appPackageName"));
							app.setAppName(data.optString("appName"));
							app.setAppNameRecommend(data.optString("appNameRecommend"));
							app.setPlatform(data.optString("platform"));
							app.setSiteName(data.optString("siteName"));
							app.setDownloadLink(data.optString("downloadlink"));
							app.setAppUrl(data.optString("appUrl"));
							app.setOrderShow(data.optInt("orderShow"));
							apps.add(app);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// If apps does not exist yet, as with malformed JSON or a missing code or preTime,
				// the error is rethrown as a RuntimeException. After that point a bad element
				// returns the items read so far, so a bad element at index 2 yields a list of two.
				if (apps == null) {
					throw new RuntimeException(e);
				}
			}
			return apps;
		}
		return null;
	}
}
