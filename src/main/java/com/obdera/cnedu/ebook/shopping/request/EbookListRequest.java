/*
 * A Volley GET request that turns an e-book list reply into a list of EbookItem for the listener.
 * The body is decoded with the header charset and parsed only when StringUtil.isNull rejects it.
 * Response.success is always returned, so a null list reaches the listener for an empty body, a
 * code other than "1", or a reply that is not JSON. With code "1" the list exists and may be
 * empty, and a JSONException met later returns the items parsed so far.
 */
package com.obdera.cnedu.ebook.shopping.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.lib.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EbookListRequest extends Request<List<EbookItem>> {
    private Response.Listener<List<EbookItem>> listener;

    public EbookListRequest(final String url,
            final Response.Listener<List<EbookItem>> listener,
            final Response.ErrorListener errorListener) {
        super(Method.GET,url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<List<EbookItem>> parseNetworkResponse(NetworkResponse response) {
        // Stays null when the charset is unsupported or the body is empty.
        List<EbookItem> data = null;
        try {

            final String temp = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            if(!StringUtil.isNull(temp)){
            data = parseEbookList(temp);
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return Response.success(data,HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(List<EbookItem> data) {
        notifyListener(data);
    }
    
    
    protected void notifyListener(List<EbookItem> data) {
        if (listener != null)
            listener.onResponse(data);
    }
    
    private List<EbookItem> parseEbookList(final String strData) {
                
                JSONObject jsonObj = null;
		List<EbookItem> list = null;
                try {
                    if(StringUtil.isNotNull(strData)){
                        jsonObj = new JSONObject(strData);
                        // getString throws when "code" is missing, and the method then returns
                        // null.
                        String code = jsonObj.getString("code");
                        if("1".equals(code)){
                            list = new ArrayList<EbookItem>();
                        //解析电子书列表数据
                            if(jsonObj.has("ebookList")){
                                JSONArray ebooksInfo = jsonObj.getJSONArray("ebookList");
                            int count = ebooksInfo.length();
                            for (int i = 0; i < count; i++) {
                               EbookItem item = new EbookItem();
                                JSONObject book = ebooksInfo.getJSONObject(i);
                                //解析电子书信息
                                item.setBookId(book.optString("ebookID"));
                                item.setBookName(book.optString("ebookName"));
                                item.setDownloadUrl(book.optString("downURL"));
                                list.add(item);
                            }
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return list;
        
	}
}
