/*
 * Serves a fixed list of views to a ViewPager; each page's key object is the view itself, matched
 * by identity in isViewFromObject. The count is fixed at construction, and positions are reduced
 * modulo it: with 3 pages, position 4 shows page 1.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	
	private List<View> pages;
	private int pageCount;
	
	public ViewPagerAdapter(List<View> pages) {
		this.pages = pages;
		this.pageCount = pages == null ? 0 : pages.size();
	}
	
	@Override
	public int getCount() {
		return pageCount;
	}
	
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		try{
			ViewPager viewPager = ((ViewPager) arg0);
			int i = arg1 % pageCount;
			viewPager.addView(pages.get(i), 0);
		}catch(Exception e){
			// A failed add is only printed; the view is still returned as the key.
			e.printStackTrace();
		}
		return pages.get(arg1 % pageCount);
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(pages.get(arg1 % pageCount));
	}
}
