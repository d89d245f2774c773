/*
 * Keeps the two indicator dots under the theme pager in step with the visible page: page 0 shows a
 * white left dot and a small right dot, and page 1 shows the reverse.
 */
package com.obdera.cnedu.ebook.read.view;

import android.support.v4.view.ViewPager;

import com.obdera.cnedu.ebook.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final ReadSettingWindow owner;

	PageChangeListener(ReadSettingWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only two pages exist, so any other position changes neither dot.
		switch (position) {
		case 0:
			owner.leftPoint.setBackgroundResource(R.drawable.icon_read_whitepoint);
			owner.rightPoint.setBackgroundResource(R.drawable.icon_read_smallpoint);
			break;
		case 1:
			owner.leftPoint.setBackgroundResource(R.drawable.icon_read_smallpoint);
			owner.rightPoint.setBackgroundResource(R.drawable.icon_read_whitepoint);
			break;
		}
	}
}
