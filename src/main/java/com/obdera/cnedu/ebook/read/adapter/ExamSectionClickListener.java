/*
 * Handles a tap on a section's exam icon the same way as for chapters: an unbought book with an
 * unvisited section opens ReadBuyActivity, and any other case opens ExamPagerActivity.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamPagerActivity;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;

class ExamSectionClickListener implements View.OnClickListener {
	final CatalogExpandableAdapter adapter;
	private final int groupPosition;
	private final int childPosition;

	ExamSectionClickListener(CatalogExpandableAdapter adapter,
			int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public void onClick(View v) {
		// Either the book being bought or the section being visited is enough to reach the exam.
		if (!ReadActivity.hasBought
				&& !adapter.children.get(groupPosition).get(childPosition)
						.isVisited()) {
			Intent intent = new Intent(v.getContext(), ReadBuyActivity.class);
			intent.putExtra("bookid", ReadActivity.bookId);
			v.getContext().startActivity(intent);

		} else {
			Intent intent = new Intent(adapter.context, ExamPagerActivity.class);
			// Section fields map as follows: label to chapterID, remark to subjectName,
			// description to sectionID and chapterId to sectionName.
			intent.putExtra("chapterID", adapter.children.get(groupPosition)
					.get(childPosition).getLabel());
			
			intent.putExtra("subjectName", adapter.children.get(groupPosition)
					.get(childPosition).getRemark());
			intent.putExtra("sectionID", adapter.children.get(groupPosition)
					.get(childPosition).getDescription());
			intent.putExtra("sectionName", adapter.children.get(groupPosition)
					.get(childPosition).getChapterId());
			String ebookId = ReadActivity.bookId;
			intent.putExtra("ebookID", ebookId);
			/** 区分刷题入口 */
			intent.putExtra("source_type", 10);
			adapter.context.startActivity(intent);
		}
	}
}
