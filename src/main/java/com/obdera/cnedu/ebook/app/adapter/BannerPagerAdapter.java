/*
 * Pages a fixed list of banner views in a ViewPager, adding a view when its page is created and
 * removing it when destroyed; the count is taken once from the list size.
 */
package com.obdera.cnedu.ebook.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdera.frame.log.Logger;

import java.util.List;

/**
 * banner的分页适配器
 */
public class BannerPagerAdapter extends PagerAdapter {

	private List<View> views;
	private int count;

	public BannerPagerAdapter(List<View> views) {
		this.views = views;
		this.count = views == null ? 0 : views.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position % count));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// A failed add is only logged, and the view is still returned as the page key.
		try {
			((ViewPager) container).addView(views.get(position % count), 0);
		} catch (Exception e) {
			Logger.log("tester", "exception：" + e.getMessage());
		}
		return views.get(position % count);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (object);
	}
}
