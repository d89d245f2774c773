/*
 * Wraps another adapter so a ListView shows its rows unchanged, except that each row slides up and
 * fades in the first time it appears past the rows already shown. Every data, id, type and
 * enablement query, and every observer call and change notice, goes straight to the wrapped
 * adapter. Only getView adds work, and only after a ListView is attached.
 */
package com.obdera.cnedu.ebook.view.animalistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * 列表动画适配器的基类: 包装一个 BaseAdapter, 数据和行视图都交给它,
 * 每行第一次出现时从下方淡入. 先 attachListView 再 setAdapter.
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
	/** 动画时长 */
	private static final int DURATION = 300;

	/**
	 * Observers registered here are registered on this adapter, so its own notifyDataSetChanged
	 * reaches the list.
	 */
	private final android.widget.BaseAdapter adapter;
	/**
	 * Only tested against null; while it is null, getView returns rows without animation.
	 */
	private ListView listView;
	/** 已做过动画的最大行号 */
	private int lastAnimatedPosition = -1;

	protected BaseAdapter(android.widget.BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/** 关联列表, 没关联时不做动画 */
	public void attachListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	/** 数据变化由被包装的适配器通知 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows animate in order of increasing position. With rows 0 to 7 on screen, each animates
		// once and the mark becomes 7; row 8 then animates, but scrolling back to row 3 does not.
		// Data changes never lower the mark.
		View view = adapter.getView(position, convertView, parent);
		// 只对向下新出现的行做动画, 往回滚不再做
		if (listView != null && position > lastAnimatedPosition) {
			view.startAnimation(createAnimation());
			lastAnimatedPosition = position;
		}
		return view;
	}

	/** 从下方淡入 */
	private Animation createAnimation() {
		// The set shares one interpolator. The row starts half its own height below its place and
		// ends in it, while alpha goes from 0 to 1, over 300 ms.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0, 1));
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0));
		set.setDuration(DURATION);
		return set;
	}
}
