/*
 * A Volley GET request that turns a book-detail JSON reply into a map for the listener.
 * parseNetworkResponse decodes the body with the charset named in the headers and hands it to
 * parseBookDetail. It always returns Response.success with the cache headers, so JSON problems
 * reach the listener through the map's "is_success" and "msg" entries, not through the error
 * listener. On code "1" the map holds a Book under "book", a ReviewComment list under "comments"
 * and a Book list under "alikebooks".
 */
package com.obdera.cnedu.ebook.shopping.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.model.ReviewComment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailRequest extends Request<HashMap<String, Object>>{
    
    /**
     * May be null; notifyListener then drops the result.
     */
    private Response.Listener<HashMap<String, Object>> listener;

    public BookDetailRequest(final String url,
            final Response.Listener<HashMap<String, Object>> listener,
            final Response.ErrorListener errorListener) {
        super(Method.GET,url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<HashMap<String, Object>> parseNetworkResponse(NetworkResponse response) {
        // If the header charset is unsupported, data stays null and null is delivered as a
        // successful result.
        HashMap<String, Object> data = null;
        try {
            final String temp = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            data = parseBookDetail(temp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Response.success(data,HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(HashMap<String, Object> data) {
        notifyListener(data);
    }
    
    
    /**
     * Called from deliverResponse, which Volley runs after parsing; a null listener silently drops
     * the map.
     */
    protected void notifyListener(HashMap<String, Object> data) {
        if (listener != null)
            listener.onResponse(data);
    }

    /**
    * 解析图书详情
    */
    private HashMap<String, Object> parseBookDetail(final String strData) {
        JSONObject jsonObj = null;
        String code = null;
        HashMap<String, Object> data=new HashMap<String, Object>();
        try {
   
            jsonObj = new JSONObject(strData);
            // optString gives "" for a missing code, which falls to the failure branch; only the
            // exact string "1" counts as success.
            code = jsonObj.optString("code");
            if(code != null && "1".equals(code)){
                //成功
                data.put("is_success", "1");
               
                //获取数据集合
               JSONArray proArray = null;
               // getJSONArray throws when productList is missing, and getJSONObject(0) throws on
               // an empty array; both jump to the catch. Only the first product is used.
               proArray = jsonObj.getJSONArray("productList");
               JSONObject pro=proArray.getJSONObject(0);
                   if(pro!=null){
                    Book book = new Book();
                    book.setBookId(pro.optString("productID"));
                    book.setBookMajorId(pro.optString("classID"));
                    // The "publisher" value is read into both the major name and the publisher
                    // fields.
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
                  // optBoolean is false when the key is missing or not a boolean, so an absent
                  // flag becomes 0.
                  if(pro.optBoolean("canUseCard"))
                    book.setBookCanUseCard(1);
                  else
                    book.setBookCanUseCard(0);
                  if(pro.optBoolean("oos"))
                    book.setBookOos(1);
                  else
                    book.setBookOos(0);
                    book.setBookIsbn(pro.optString("isbn"));
                    // The comment count and the good-rating share come from the "accountSal" and
                    // "accountRat" keys.
                    book.setCommentCount(pro.optString("accountSal"));
                    book.setGoodRepPer(pro.optString("accountRat"));
                    data.put("book", book);
                  }
              JSONArray reviewArray=null;
              // A missing reviewList makes getJSONArray throw, which sends parsing to the catch
              // even though "book" is already in the map.
              reviewArray=jsonObj.getJSONArray("reviewList");
              
              
              if(reviewArray!=null){
                  ArrayList<ReviewComment> comments=new ArrayList<ReviewComment>();
                  // Each entry becomes one ReviewComment, and keys missing from an entry become
                  // "".
                  for(int j=0;j<reviewArray.length();j++){
                      JSONObject rerpobj=new JSONObject();
                      ReviewComment comment=new ReviewComment();
                      rerpobj=reviewArray.getJSONObject(j);
                      
                      comment.setTitle(rerpobj.optString("title"));
                      comment.setContext(rerpobj.optString("context"));
                      comment.setMemberId(rerpobj.optString("memberid"));
                      comment.setIconUrl(rerpobj.optString("iconUrl"));
                      comments.add(comment);
                  }
                  data.put("comments", comments);
              }
              JSONArray likeArray=null;
              // likeBookList follows the same rule; each similar book gets only picture, name,
              // product id and class id.
              likeArray=jsonObj.getJSONArray("likeBookList");
              
              if(likeArray!=null){
                  ArrayList<Book> books=new ArrayList<Book>();
                  for(int k=0;k<likeArray.length();k++){
                      JSONObject likeobj=likeArray.getJSONObject(k);
                      Book book=new Book();
                      book.setBookUrl(likeobj.optString("picPath"));
                      book.setBookName(likeobj.optString("productName"));
                      book.setBookId(likeobj.optString("productID"));
                      book.setBookMajorId(likeobj.optString("classID"));
                      books.add(book);
                  }
                  data.put("alikebooks", books);
              }
             
                
            }else{
                data.put("is_success", "0");
                data.put("msg", jsonObj.optString("msg"));
            }
            
        }catch (JSONException e) {
            // "is_success" is overwritten with "0" and a fixed message is set, while entries
            // already put, such as "book", stay in the map.
            e.printStackTrace();
            data.put("is_success", "0");
            data.put("msg", "获取图书详情失败");
       
        }
        return data;
    }
    }
