/*
 * Fetches an order with a GET and turns its JSON body into a flat map in two steps:
 * parseNetworkResponse decodes the bytes with the response charset, and parseOrder reads the
 * fields and the book list. The map, or null, is wrapped as a success, so the listener must handle
 * null itself, and parse problems never reach the error listener.
 */
package com.obdera.cnedu.ebook.shopping.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.shelf.model.Book;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情请求: GET getOrderDetail.shtm. The answer
 * {"code":"1","orderID","totalMoney","balance","bookList":[{productID,productName,price}]} (or
 * {"code":"0","msg"}) is delivered as a map: code (String), msg, orderID, totalMoney, balance and
 * bookList (List&lt;Book&gt;). An unreadable answer delivers null.
 */
public class OrderDetailRequest extends Request<Map<String, Object>> {
    private Response.Listener<Map<String, Object>> listener;

    public OrderDetailRequest(String url, Response.Listener<Map<String, Object>> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
        // Stays null if the bytes cannot be decoded with the header charset.
        Map<String, Object> data = null;
        try {
            String temp = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            data = parseOrder(temp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Map<String, Object> data) {
        if (listener != null)
            listener.onResponse(data);
    }

    private Map<String, Object> parseOrder(String strData) {
        // Null here is the not-JSON case; once the object parses, the map exists even if later
        // steps fail.
        Map<String, Object> data = null;
        try {
            JSONObject jsonObj = new JSONObject(strData);
            data = new HashMap<String, Object>();
            // optString stores an empty string for each missing key, so callers see an empty
            // string rather than null for absent fields such as msg on success.
            data.put("code", jsonObj.optString("code"));
            data.put("msg", jsonObj.optString("msg"));
            data.put("orderID", jsonObj.optString("orderID"));
            data.put("totalMoney", jsonObj.optString("totalMoney"));
            data.put("balance", jsonObj.optString("balance"));
            List<Book> books = new ArrayList<Book>();
            // optJSONArray gives null when bookList is absent or not an array, which leaves an
            // empty list in the map.
            JSONArray bookList = jsonObj.optJSONArray("bookList");
            if (bookList != null) {
                for (int i = 0; i < bookList.length(); i++) {
                    // A non-object entry throws JSONException, which skips the bookList put below,
                    // so the map then holds the scalar fields but no bookList key.
                    JSONObject pro = bookList.getJSONObject(i);
                    Book book = new Book();
                    book.setBookId(pro.optString("productID"));
                    book.setBookName(pro.optString("productName"));
                    book.setBookPrice(pro.optString("price"));
                    books.add(book);
                }
            }
            data.put("bookList", books);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
