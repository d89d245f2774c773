/*
 * Treats expanding a childless catalog group that has its own URL as opening that group's page,
 * because such a group has no children to tap. Groups with children, or with an empty URL, just
 * expand and nothing else happens.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.lib.util.StringUtil;

class CatalogGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final CatalogActivity2 activity;

    CatalogGroupExpandListener(CatalogActivity2 activity) {
        this.activity = activity;
    }

    @Override // android.widget.ExpandableListView.OnGroupExpandListener
    public void onGroupExpand(int groupPosition) {
        if (activity.childLists.get(groupPosition).size() == 0 && StringUtil.isNotEmpty(activity.groups.get(groupPosition).getUrl())) {
            // Only a purchased book or a free group jumps to the page; any other group opens the
            // purchase screen below.
            if (ReadActivity.isPurchased || activity.groups.get(groupPosition).isFree()) {
                // A group without children but with its own content counts as a single page
                int pageIndex = 0;
                // Uses the same page counting as the child-click listener; the group is itself one
                // page, so no child offset is added.
                for (int i = 0; i < groupPosition; i++) {
                    pageIndex = (activity.childLists.get(i).size() == 0 && StringUtil.isNotEmpty(activity.groups.get(i).getUrl())) ? pageIndex + 1 : activity.childLists.get(i).size() + pageIndex;
                }
                Intent intent = new Intent();
                intent.putExtra("position", 0);
                intent.putExtra("pageIndex", pageIndex);
                activity.setResult(-1, intent);
                activity.finish();
                // This return stops the purchase screen from opening after a successful jump.
                return;
            }
            Intent buyIntent = new Intent(activity.context, ReadBuyActivity.class);
            buyIntent.putExtra("bookid", ReadActivity.bookId);
            activity.startActivity(buyIntent);
        }
    }
}
