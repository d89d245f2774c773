/*
 * Issues a GET through Volley and reduces the JSON answer to one Boolean, which deliverResponse
 * passes to the listener when one is set.
 */
package com.obdera.cnedu.ebook.shopping.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额支付请求: GET, answer {"code":"1"} when the order is paid. Any other answer delivers false,
 * never null (CashPayListener unboxes it).
 */
public class CashPayRequest extends Request<Boolean> {
    private Response.Listener<Boolean> listener;

    public CashPayRequest(String url, Response.Listener<Boolean> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // Starting from FALSE means a charset or JSON failure still yields a non-null false,
        // delivered as a success rather than through the error listener.
        Boolean paid = Boolean.FALSE;
        try {
            String temp = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // optString returns an empty string when code is missing, so only the string 1 counts
            // as paid; a numeric 1 in the JSON is also read as the string 1.
            paid = "1".equals(new JSONObject(temp).optString("code"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Response.success(paid, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Boolean paid) {
        if (listener != null)
            listener.onResponse(paid);
    }
}
