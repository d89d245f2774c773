/*
 * Handles a tap on a chapter's exam icon. If the book is not bought and the chapter is not
 * visited, it opens ReadBuyActivity for the current book. Otherwise it opens ExamPagerActivity for
 * that chapter.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamPagerActivity;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;

class ExamChapterClickListener implements View.OnClickListener {
	final CatalogExpandableAdapter adapter;
	private final int groupPosition;

	ExamChapterClickListener(CatalogExpandableAdapter adapter, int groupPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}

	@Override
	public void onClick(View v) {

		if (!ReadActivity.hasBought && !adapter.groups.get(groupPosition).isVisited()) {
			Intent intent = new Intent(v.getContext(), ReadBuyActivity.class);
			intent.putExtra("bookid", ReadActivity.bookId);
			v.getContext().startActivity(intent);

		} else {
			Intent intent = new Intent(adapter.context, ExamPagerActivity.class);
			// The chapter label becomes chapterID, and its remark is sent as both subjectName and
			// sectionName; no sectionID is sent.
			intent.putExtra("chapterID", adapter.groups.get(groupPosition)
					.getLabel());
			intent.putExtra("subjectName", adapter.groups.get(groupPosition)
					.getRemark());
			String ebookId = ReadActivity.bookId;
			intent.putExtra("ebookID", ebookId);
			intent.putExtra("sectionName", adapter.groups.get(groupPosition)
					.getRemark());
			/** 区分刷题入口 */
			intent.putExtra("source_type", 10);
			adapter.context.startActivity(intent);
		}
	}

}
