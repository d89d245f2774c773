/*
 * Passes a wrapped android BaseAdapter to its superclass and adds setListView, which only calls
 * attachListView.
 */
package com.obdera.cnedu.ebook.view.animalistview;

import android.widget.ListView;

/**
 * 列表动画适配器(购书列表用的名字)
 */
public abstract class AnimalBaseAdapter extends BaseAdapter {

	protected AnimalBaseAdapter(android.widget.BaseAdapter adapter) {
		super(adapter);
	}

	/** 同 attachListView */
	public void setListView(ListView listView) {
		attachListView(listView);
	}
}
