/*
 * Click handler for a child row's exam icon, holding the group and child positions it was bound
 * with. If the book is unpurchased and the child is not marked visited, it sends the user to the
 * purchase screen. Otherwise it opens the exam pager, passing the child's label, remark,
 * description and chapter id as chapterID, subjectName, sectionID and sectionName.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.content.Intent;
import android.view.View;

import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamPagerActivity;

class SectionClickListener implements View.OnClickListener {
    final CatalogAdapter adapter;
    private final int groupPosition;
    private final int childPosition;

    SectionClickListener(CatalogAdapter catalogAdapter, int groupPosition, int childPosition) {
        this.adapter = catalogAdapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        // The positions are looked up in the adapter's children at click time, so any lists set by
        // setData after binding are the ones used.
        if (!this.adapter.detailsActivity.isPurchased() && !this.adapter.children.get(this.groupPosition).get(this.childPosition).isVisited()) {
            Intent intent = new Intent(v.getContext(), ReadBuyActivity.class);
            intent.putExtra("bookid", this.adapter.detailsActivity.getBookId());
            intent.putExtra("book", this.adapter.detailsActivity.getBook());
            v.getContext().startActivity(intent);
            return;
        }
        Intent intent = new Intent(this.adapter.context, ExamPagerActivity.class);
        intent.putExtra("chapterID", this.adapter.children.get(this.groupPosition).get(this.childPosition).getLabel());
        intent.putExtra("subjectName", this.adapter.children.get(this.groupPosition).get(this.childPosition).getRemark());
        // Only section clicks send sectionID; chapter clicks leave it out.
        intent.putExtra("sectionID", this.adapter.children.get(this.groupPosition).get(this.childPosition).getDescription());
        intent.putExtra("sectionName", this.adapter.children.get(this.groupPosition).get(this.childPosition).getChapterId());
        intent.putExtra("ebookID", this.adapter.detailsActivity.getBookId());
        intent.putExtra("source_type", 10);
        this.adapter.context.startActivity(intent);
    }
}
