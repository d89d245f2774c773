/*
 * Starts practice for one section: a click records target type 10 and the section id in
 * ChapterNavState and sets MainActivity.isVipMode to true. It then switches the adapter's activity
 * to tab 302, the same tab a chapter click opens with type 11.
 */
package com.obdera.cnedu.ebook.exam.adapter;

import android.view.View;

import com.obdera.cnedu.ebook.exam.bean.ExamSection;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;

class SectionClickListener implements View.OnClickListener {
	final ChapterExpandAdapter adapter;
	private final ExamSection section;

	SectionClickListener(ChapterExpandAdapter adapter, ExamSection section) {
		this.adapter = adapter;
		this.section = section;
	}

	@Override
	public void onClick(View v) {
		ChapterExpandAdapter.ChapterNavState.targetType = 10;
		ChapterExpandAdapter.ChapterNavState.targetName = section.getSectionId();
		MainActivity.isVipMode = true;
		adapter.activity
				.switchTab(302);
	}
}
