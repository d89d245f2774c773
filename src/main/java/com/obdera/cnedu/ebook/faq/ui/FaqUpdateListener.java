/*
 * Passes the raw response string, together with the list it was created with, to the fragment's
 * handleReadStatusResult. The list is a raw List, so its element type is not checked here.
 */
package com.obdera.cnedu.ebook.faq.ui;

import com.android.volley.Response;

import java.util.List;

/*
* 更新上传阅读状态监听
*/
class FaqUpdateListener implements Response.Listener<String> {
	final FaqListFragment faqPage;
	FaqUpdateListener(FaqListFragment listFragment, List list) {
		this.faqPage = listFragment;
		this.faqList = list;
	}

	private final List faqList;

	@Override
	public void onResponse(String result) {
		faqPage.handleReadStatusResult(faqList, result);
	}
}
