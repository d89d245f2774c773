/*
 * A Volley GET request that delivers the raw response body as a string, decoded with the charset
 * named in the response headers and returned as a success with Volley's cache headers. If that
 * charset is unsupported, the listener receives null. A null listener drops the result.
 */
package com.obdera.cnedu.ebook.shopping.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class TextRequest extends Request<String> {
    private Response.Listener<String> listener;

    public TextRequest(final String url,
            final Response.Listener<String> listener,
            final Response.ErrorListener errorListener) {
        // The error listener goes to the Volley base class, so only successful results pass
        // through listener.
        super(Method.GET,url, errorListener);
        this.listener = listener;
        
    }

    @Override
    protected void deliverResponse(String response) {
        notifyListener(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(
            NetworkResponse response) {
        String str = null;
        
        try {
            str = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Response.success(str,HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void notifyListener(String str) {
        if (listener != null)
            listener.onResponse(str);
    }
}
