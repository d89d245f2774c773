/*
 * A concrete form of the animating wrapper, adding nothing.
 */
package com.obdera.cnedu.ebook.view.animalistview;

/**
 * 行从下方淡入的列表适配器
 */
public class ListAnimationAdapter extends BaseAdapter {

	public ListAnimationAdapter(android.widget.BaseAdapter adapter) {
		super(adapter);
	}
}
