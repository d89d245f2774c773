/*
 * Fetches an XML list of class types with Volley and hands the parsed BookSection list to the
 * listener. Volley calls parseNetworkResponse on a worker thread, which runs parseXml on the body.
 * It later calls deliverResponse on the main thread, which forwards the result to notifyListener.
 */
package com.obdera.cnedu.ebook.app.request;

import android.util.Xml;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.app.entity.BookSection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ClassListRequest extends Request {

	private Response.Listener<List<BookSection>> listener;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((List<BookSection>) response);
	}

	public ClassListRequest(String url, Response.Listener<List<BookSection>> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	/**
	 * 对服务器返回的XML数据进行解析，解析结果传递给listener
	 */
	@Override
	protected Response<List<BookSection>> parseNetworkResponse(NetworkResponse response) {

		List<BookSection> sections = null;
		// A null parse result becomes a ParseError, which Volley sends to the error listener
		// instead of the listener.
		if (response != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(response.data);
			if (bais != null) {
				sections = parseXml(bais);
				if (sections == null) {
					return Response.error(new ParseError());
				}
			}

		}
		return Response.success(sections, HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void notifyListener(List<BookSection> response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	/**
	 * Returns null on any exception, including a non-numeric orderNum or a child tag met before
	 * any classType.
	 */
	private List<BookSection> parseXml(InputStream inputStream) {
		List<BookSection> sections = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inputStream, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			BookSection bookSection = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:// 文档开始
					sections = new ArrayList<BookSection>();
					break;
				// On a start tag other than res, the inner loop consumes events until it meets a
				// res tag. Example: for a res element holding one classType with classID 7, the
				// res start tag skips this loop. The loop is then entered at classType, builds a
				// section with id 7, adds it at the classType end tag and stops at the res end
				// tag.
				case XmlPullParser.START_TAG:
					while (eventType == XmlPullParser.TEXT
							|| !(xmlPullParser.getName() != null && xmlPullParser.getName().equalsIgnoreCase("res"))) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							if (xmlPullParser.getName() == null) {
								xmlPullParser.next();
								continue;
							}
							if (xmlPullParser.getName().equalsIgnoreCase("classType")) {
								bookSection = new BookSection();
							} else if (xmlPullParser.getName().equalsIgnoreCase("classID")) {
								// nextText reads the element's text and leaves the parser on its
								// end tag, so the following next() moves past the element.
								bookSection.setClassId(xmlPullParser.nextText());
							} else if (xmlPullParser.getName().equalsIgnoreCase("className")) {
								bookSection.setClassName(xmlPullParser.nextText());
							} else if (xmlPullParser.getName().equalsIgnoreCase("classbgcolor")) {
								bookSection.setClassBgColor(xmlPullParser.nextText());
							} else if (xmlPullParser.getName().equalsIgnoreCase("orderNum")) {
								bookSection.setOrderNum(Integer
										.valueOf(xmlPullParser.nextText()));
							}
							break;
						case XmlPullParser.END_TAG:
							if (xmlPullParser.getName().equalsIgnoreCase("classType")) {
								// A section is added only at its closing classType tag, so each
								// classType yields one entry, in document order.
								sections.add(bookSection);
							}
							break;
						default:
							break;
						}
						eventType = xmlPullParser.next();
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			sections = null;
		}
		return sections;
	}
}
