/*
 * Click handler for a group row's exam icon. If the book is not purchased and the group is not
 * marked visited, it opens the purchase screen for the book; otherwise it opens the exam pager for
 * that group. The position is fixed when the listener is made, and the adapter's current groups
 * list is read at click time.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamPagerActivity;

class ChapterClickListener implements View.OnClickListener {
    final CatalogAdapter adapter;
    private final int position;

    ChapterClickListener(CatalogAdapter catalogAdapter, int position) {
        this.adapter = catalogAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The purchase intent starts from the clicked view's context, and the exam intent from the
        // adapter's context.
        if (!this.adapter.detailsActivity.isPurchased() && !this.adapter.groups.get(this.position).isVisited()) {
            Intent intent = new Intent(v.getContext(), ReadBuyActivity.class);
            intent.putExtra("bookid", this.adapter.detailsActivity.getBookId());
            intent.putExtra("book", this.adapter.detailsActivity.getBook());
            v.getContext().startActivity(intent);
            return;
        }
        Intent intent = new Intent(this.adapter.context, ExamPagerActivity.class);
        intent.putExtra("chapterID", this.adapter.groups.get(this.position).getLabel());
        intent.putExtra("subjectName", this.adapter.groups.get(this.position).getRemark());
        intent.putExtra("ebookID", this.adapter.detailsActivity.getBookId());
        intent.putExtra("sectionName", this.adapter.groups.get(this.position).getChapterId());
        intent.putExtra("source_type", 10);
        this.adapter.context.startActivity(intent);
    }
}
