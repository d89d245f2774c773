/*
 * Handles a tap on a chapter in the catalog's expandable list. If the book is purchased or the
 * tapped group is free, it returns a flat page index to the caller; otherwise it opens the
 * purchase screen with the book id.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.lib.util.StringUtil;

class CatalogChildClickListener implements ExpandableListView.OnChildClickListener {

    final CatalogActivity2 activity;

    CatalogChildClickListener(CatalogActivity2 activity) {
        this.activity = activity;
    }

    @Override // android.widget.ExpandableListView.OnChildClickListener
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (ReadActivity.isPurchased || activity.groups.get(groupPosition).isFree()) {
            // A group without children but with its own content counts as a single page
            int pageIndex = 0;
            // Counts pages in the earlier groups: each adds its child count, but a childless group
            // with a URL adds one. E.g. sizes 3, 0 with URL, 2 give 6 before group 3, so child 1
            // there returns pageIndex 7.
            for (int i = 0; i < groupPosition; i++) {
                pageIndex = (activity.childLists.get(i).size() == 0 && StringUtil.isNotEmpty(activity.groups.get(i).getUrl())) ? pageIndex + 1 : activity.childLists.get(i).size() + pageIndex;
            }
            Intent intent = new Intent();
            intent.putExtra("position", 0);
            intent.putExtra("pageIndex", pageIndex + childPosition);
            // -1 is RESULT_OK, and the caller reads "pageIndex" from this intent.
            activity.setResult(-1, intent);
            activity.finish();
        } else {
            Intent buyIntent = new Intent(activity.context, ReadBuyActivity.class);
            buyIntent.putExtra("bookid", ReadActivity.bookId);
            activity.startActivity(buyIntent);
        }
        // Returning false means the click is not reported as consumed.
        return false;
    }
}
