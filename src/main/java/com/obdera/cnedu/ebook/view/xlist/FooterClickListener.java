/*
 * Passes footer taps to startLoadMore, which ignores them while loading is disabled or already
 * running.
 */
package com.obdera.cnedu.ebook.view.xlist;

import android.view.View;

/** 点底部提示加载更多 */
class FooterClickListener implements View.OnClickListener {
	private final XListView listView;

	FooterClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
