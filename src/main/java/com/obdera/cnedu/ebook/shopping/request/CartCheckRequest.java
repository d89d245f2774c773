/*
 * Sends a GET to the given URL on the Volley queue, turns the JSON answer into a result map in
 * parseNetworkResponse, and hands that map to the listener in deliverResponse. Parsing problems
 * never reach the error listener: they come back as a successful response that carries the
 * fallback code.
 */
package com.obdera.cnedu.ebook.shopping.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.shopping.model.CartItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GET request checking the cart against the server. It delivers a map with an Integer code: 18 (the
 * still buyable books are in books), 39 (nothing in the cart can be bought) or 19 (any other answer).
 */
public class CartCheckRequest extends Request<HashMap<String, Object>> {

	private Response.Listener<HashMap<String, Object>> listener;

	public CartCheckRequest(String url, Response.Listener<HashMap<String, Object>> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<HashMap<String, Object>> parseNetworkResponse(NetworkResponse response) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The fallback code is set first, so a missing or unknown code, bad JSON, or a throw
		// partway through the book list all end with 19 and no books key.
		data.put("code", 19);
		try {
			JSONObject json = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
			String code = json.optString("code");
			if ("1".equals(code)) {
				List<CartItem> books = new ArrayList<CartItem>();
				// getJSONArray throws when books is absent, which jumps to the catch before code
				// 18 is written.
				JSONArray array = json.getJSONArray("books");
				for (int i = 0; i < array.length(); i++) {
					JSONObject pro = array.getJSONObject(i);
					CartItem item = new CartItem();
					item.setBookId(pro.optString("productID"));
					item.setBookName(pro.optString("productName"));
					item.setBookPrice(pro.optString("price"));
					item.setBookOldPrice(pro.optString("initPrice"));
					item.setBookImage(pro.optString("picPath"));
					books.add(item);
				}
				data.put("code", 18);
				data.put("books", books);
			} else if ("2".equals(code)) {
				data.put("code", 39);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(HashMap<String, Object> data) {
		if (listener != null) {
			listener.onResponse(data);
		}
	}
}
