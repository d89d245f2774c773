/*
 * A Volley GET request that parses a book-list JSON reply into a map with "code", "msg" and
 * "bookListInfo" and passes it to the listener. The raw body is logged through Logger before
 * parsing. parseBookList catches every exception and puts all three keys afterwards, so the map
 * always has them. On code "1" the list holds one Book per entry and msg is null; otherwise the
 * list is empty and msg carries the reply's "msg" when present.
 */
package com.obdera.cnedu.ebook.shopping.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.frame.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListRequest extends Request<Map<String, Object>>{
    
    private Response.Listener<Map<String, Object>> listener;

    public BookListRequest(final String url,
            final Response.Listener<Map<String, Object>> listener,
            final Response.ErrorListener errorListener) {
        super(Method.GET,url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
        // If the header charset is unsupported, data stays null and null is delivered as a
        // successful result.
        Map<String, Object> data = null;
        String temp;
        try {
            temp = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            Logger.log("BookListRequest", temp);
            data = parseBookList(temp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Response.success(data,HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Map<String, Object> data) {
        notifyListener(data);
    }
    
    
    protected void notifyListener(Map<String, Object> data) {
        if (listener != null)
            listener.onResponse(data);
    }

    /**
     * 解析书籍列表
     */
    public Map<String,Object> parseBookList(String strData){
        
        
        HashMap<String, Object> data = new HashMap<String, Object>();

        JSONObject jsonObj = null;
        String code = null;
        String msg = null;
        List<Book> books=new ArrayList<Book>();
        try {
            jsonObj = new JSONObject(strData);
            // getString throws when "code" is missing, so the result has a null code, a null msg
            // and an empty list.
            code = jsonObj.getString("code");
            if(code != null && code.equals("1")){
                //获取数据集合
               JSONArray proArray = null;
               proArray = jsonObj.getJSONArray("bookListInfo");
               
               for (int i = 0; i < proArray.length(); i++) {
                   // The cast expects each entry to be an object; if one is not, the catch ends
                   // the loop and the books added so far are kept.
                   JSONObject pro = (JSONObject) proArray.get(i);
                   Book book = new Book();
                   
                   book.setBookId(pro.optString("productID"));
                   book.setBookMajorId(pro.optString("classID"));
                   book.setBookTopicId(pro.optString("smallClassID"));
                   book.setBookMajorName(pro.optString("publisher"));
                   book.setBookName(pro.optString("productName"));
                   book.setBookUrl(pro.optString("picPath"));
                   book.setBookAuthor(pro.optString("author"));
                   book.setBookIntroAuthor(pro.optString("introAuthor"));
                   book.setBookPublisher(pro.optString("publisher"));
                   book.setBookPublishDate(pro.optString("publishDate"));
                   book.setBookPage(pro.optString("page"));
                   book.setBookContent(pro.optString("content"));
                   book.setBookInitPrice(pro.optString("initPrice"));
                   book.setBookPrice(pro.optString("price"));
                   book.setBookRecommend(pro.optString("recommend"));
                   book.setListNum(pro.optString("listNum"));
                 if(pro.optBoolean("canUseCard"))
                   book.setBookCanUseCard(1);
                 else
                   book.setBookCanUseCard(0);
                 if(pro.optBoolean("oos"))
                   book.setBookOos(1);
                 else
                   book.setBookOos(0);
                 // isBuy is 1 only when flag reads as the integer 1; a missing flag gives optInt
                 // 0, so it, like flag 2, gives 0.
                 if(1==pro.optInt("flag"))
                     book.setIsBuy(1);
                 else
                     book.setIsBuy(0);
                   
                   book.setBookIsbn(pro.optString("isbn"));
                   book.setCloseTime(pro.optString("closeTime"));
                   // readFlag falls back to "1" when the key is absent, while the other fields
                   // fall back to "".
                   book.setReadFlag(pro.optString("readFlag","1"));
                   book.setUnreadFlag(pro.optString("unreadFlag"));
                   books.add(book);
               }
            }else{
               msg=jsonObj.getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("code", code);
        data.put("msg", msg);
        data.put("bookListInfo", books);
        return data;
    }
    

}
