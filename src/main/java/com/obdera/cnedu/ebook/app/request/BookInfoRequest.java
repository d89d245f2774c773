/*
 * Fetches a book list over GET with Volley. The body is decoded with the response's charset and
 * parsed by BookListRequest.parseBookList, and the list under the "bookListInfo" key goes to the
 * listener.
 */
package com.obdera.cnedu.ebook.app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.request.BookListRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 书籍列表请求，直接返回书籍（科目书籍、已购书籍）
 */
public class BookInfoRequest extends Request<List<Book>> {

	private Response.Listener<List<Book>> listener;

	public BookInfoRequest(String url, Response.Listener<List<Book>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<List<Book>> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// A BookListRequest with null listeners is built only to reuse its parser. The map
			// value is cast without a check, so it must hold Book items.
			List<Book> books = (List<Book>) new BookListRequest(getUrl(), null, null).parseBookList(body).get("bookListInfo");
			return Response.success(books, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(List<Book> books) {
		listener.onResponse(books);
	}
}
