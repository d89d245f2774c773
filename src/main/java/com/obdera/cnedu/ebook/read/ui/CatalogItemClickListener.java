/*
 * Opens an exam chapter from the catalog's exam list. A chapter is locked when the book is not
 * purchased and the chapter is not free; a locked chapter sends the user to the purchase screen.
 * Otherwise the exam pager starts with the chapter and section ids and names, plus the book id.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamPagerActivity;

class CatalogItemClickListener implements AdapterView.OnItemClickListener {

    final CatalogActivity2 activity;

    CatalogItemClickListener(CatalogActivity2 activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes examChapters directly, so the list's adapter must keep the same order
        // as that list.
        if (!ReadActivity.isPurchased && !activity.examChapters.get(position).isFree()) {
            Intent buyIntent = new Intent(activity, ReadBuyActivity.class);
            buyIntent.putExtra("bookid", ReadActivity.bookId);
            activity.startActivity(buyIntent);
            return;
        }
        Intent intent = new Intent(activity, ExamPagerActivity.class);
        intent.putExtra("chapterID", activity.examChapters.get(position).getChapterId());
        intent.putExtra("subjectName", activity.examChapters.get(position).getSubjectName());
        intent.putExtra("ebookID", ReadActivity.bookId);
        intent.putExtra("sectionName", activity.examChapters.get(position).getSectionName());
        intent.putExtra("sectionID", activity.examChapters.get(position).getSectionId());
        // source_type is always 10 for exams opened from this list.
        intent.putExtra("source_type", 10);
        activity.startActivity(intent);
    }
}
