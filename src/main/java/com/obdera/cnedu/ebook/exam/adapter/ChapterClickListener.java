/*
 * Starts chapter practice from a chapter row's start button. A click records target type 11 and
 * the chapter id in the shared ChapterNavState, sets MainActivity.isVipMode to true and switches
 * the adapter's activity to tab 302.
 */
package com.obdera.cnedu.ebook.exam.adapter;

import android.view.View;

import com.obdera.cnedu.ebook.exam.bean.ExamChapter;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;

class ChapterClickListener implements View.OnClickListener {
	

	final ChapterExpandAdapter adapter;
	private final ExamChapter chapter;

	ChapterClickListener(ChapterExpandAdapter adapter, ExamChapter chapter) {
		this.adapter = adapter;
		this.chapter = chapter;
	}

	@Override
	public void onClick(View v) {
		// Type 11 marks a chapter target; SectionClickListener writes 10 for a section target.
		ChapterExpandAdapter.ChapterNavState.targetType = 11;
		ChapterExpandAdapter.ChapterNavState.targetName = chapter.getChapterId();
		MainActivity.isVipMode = true;
		adapter.activity
				.switchTab(302);
	}
}
