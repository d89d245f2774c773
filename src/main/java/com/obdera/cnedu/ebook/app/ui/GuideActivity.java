/*
 * Builds the first-run guide as one centred TextView page per entry of the guide_pages string
 * array and shows the pages in a ViewPager. The enter button is handled by
 * GuideToLeadMajorListener.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.adapter.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		List<View> pages = new ArrayList<View>();
		// The page count follows the array length, so adding a string adds a page, and an empty
		// array gives an empty pager.
		for (String text : getResources().getStringArray(R.array.guide_pages)) {
			TextView page = new TextView(this);
			page.setGravity(Gravity.CENTER);
			page.setText(text);
			pages.add(page);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new BannerPagerAdapter(pages));
		findViewById(R.id.guide_enter).setOnClickListener(new GuideToLeadMajorListener(this));
	}
}
