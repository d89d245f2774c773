/*
 * Feeds an expandable catalog list in the book details screen from two parallel lists. groups
 * holds one PageState per group row, and children holds that group's child rows at the same index.
 * Group and child rows inflate the same item layout and pick one of three label styles by toggling
 * visibility. Rows with isBookmarked set show an exam icon, whose listener opens either the
 * purchase screen or an exam. setData swaps both lists and redraws.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.read.data.PageState;
import com.obdera.cnedu.ebook.shopping.ui.BookDetailsActivity;

import java.util.List;

public class CatalogAdapter extends BaseExpandableListAdapter {
    Context context;
    /**
     * This is the same object as context, cast in the constructor, and the click listeners read
     * purchase state and book data from it.
     */
    BookDetailsActivity detailsActivity;
    /**
     * Indexed in step with groups: children.get(i) is the row list under group i, and it may be
     * null.
     */
    List<List<PageState>> children;
    List<PageState> groups;
    private LayoutInflater inflater;
    /**
     * These hold views from the row bound most recently. Each getGroupView or getChildView call
     * overwrites them, so they are only valid during that call.
     */
    private LinearLayout typeTwoLayout;
    private LinearLayout typeThreeLayout;
    private TextView typeThree;
    private ImageView examSectionIcon;
    private ImageView examChapterIcon;
    private TextView typeTwo;
    private TextView typeOne;

    @Override
    public Object getChild(int groupposition, int childposition) {
        return getChildItem(groupposition, childposition);
    }

    @Override
    public long getChildId(int groupposition, int childposition) {
        // Ids are just positions and hasStableIds returns false, so the ids change whenever the
        // lists change.
        return childposition;
    }

    @Override
    public Object getGroup(int groupposition) {
        return getGroupItem(groupposition);
    }

    @Override
    public long getGroupId(int groupposition) {
        return groupposition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public CatalogAdapter(Context context, List<PageState> groups, List<List<PageState>> children) {
        this.context = context;
        // The cast throws ClassCastException unless the adapter is created with a
        // BookDetailsActivity as its context.
        this.detailsActivity = (BookDetailsActivity) context;
        this.groups = groups;
        this.children = children;
        this.inflater = LayoutInflater.from(context);
    }

    public PageState getChildItem(int groupposition, int childposition) {
        return this.children.get(groupposition).get(childposition);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated with a null parent; otherwise the recycled row the list passes in
        // is reused.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.activity_details_catalog_item, null);
        }
        this.typeOne = (TextView) convertView.findViewById(R.id.type_one);
        this.typeTwo = (TextView) convertView.findViewById(R.id.type_two);
        this.typeThree = (TextView) convertView.findViewById(R.id.type_three);
        this.examSectionIcon = (ImageView) convertView.findViewById(R.id.exam_able_section);
        this.typeTwoLayout = (LinearLayout) convertView.findViewById(R.id.type_two_layout);
        this.typeThreeLayout = (LinearLayout) convertView.findViewById(R.id.type_three_layout);
        // Children always use the third style: 8 is View.GONE and 0 is View.VISIBLE.
        this.typeOne.setVisibility(8);
        this.typeTwoLayout.setVisibility(8);
        this.typeThreeLayout.setVisibility(0);
        this.typeThree.setText(this.children.get(groupPosition).get(childPosition).getChapterId());
        // A bookmarked child shows the section icon with a listener bound to this row's two
        // positions. 4 is View.INVISIBLE, which hides the icon but keeps its space.
        if (this.children.get(groupPosition).get(childPosition).isBookmarked()) {
            this.examSectionIcon.setVisibility(0);
            this.examSectionIcon.setOnClickListener(new SectionClickListener(this, groupPosition, childPosition));
        } else {
            this.examSectionIcon.setVisibility(4);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupposition) {
        // children needs an entry for every group index, or get throws; a null entry counts as
        // zero children.
        return this.children.get(groupposition) == null ? 0 : this.children.get(groupposition).size();
    }

    public PageState getGroupItem(int groupposition) {
        return this.groups.get(groupposition);
    }

    @Override
    public int getGroupCount() {
        // A null groups list means an empty catalog.
        return this.groups == null ? 0 : this.groups.size();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.activity_details_catalog_item, null);
        }
        this.typeOne = (TextView) convertView.findViewById(R.id.type_one);
        this.typeTwo = (TextView) convertView.findViewById(R.id.type_two);
        this.typeTwoLayout = (LinearLayout) convertView.findViewById(R.id.type_two_layout);
        this.typeThreeLayout = (LinearLayout) convertView.findViewById(R.id.type_three_layout);
        this.examChapterIcon = (ImageView) convertView.findViewById(R.id.exam_able_chapter);
        // A pageIndex of 1 selects the plain first-style label. A pageIndex of 2 selects the
        // second style, with an expand arrow and a free marker.
        if (this.groups.get(groupPosition).getPageIndex() == 1) {
            this.typeOne.setVisibility(0);
            this.typeTwoLayout.setVisibility(8);
            this.typeThreeLayout.setVisibility(8);
            this.typeOne.setText(this.groups.get(groupPosition).getChapterId());
        }
        if (this.groups.get(groupPosition).getPageIndex() == 2) {
            this.typeOne.setVisibility(8);
            this.typeTwoLayout.setVisibility(0);
            this.typeThreeLayout.setVisibility(8);
            this.typeTwo.setText(this.groups.get(groupPosition).getChapterId());
            ImageView groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
            // The arrow image follows the expanded state, which the list passes in on every bind.
            if (isExpanded) {
                groupIcon.setImageResource(R.drawable.icon_read_zk_horizontal);
            } else {
                groupIcon.setImageResource(R.drawable.icon_read_zk_vertical);
            }
            // isVisited marks a group that opens without purchase, matching the check in
            // ChapterClickListener. So a visited group in an unpurchased book shows the marker,
            // and a purchased book never shows it.
            if (this.groups.get(groupPosition).isVisited() && !this.detailsActivity.isPurchased()) {
                convertView.findViewById(R.id.type_two_free).setVisibility(0);
            } else {
                convertView.findViewById(R.id.type_two_free).setVisibility(8);
            }
        }
        // The chapter icon is hidden with GONE (8), so it takes no space, unlike the child rows'
        // section icon, which becomes INVISIBLE.
        if (this.groups.get(groupPosition).isBookmarked()) {
            this.examChapterIcon.setVisibility(0);
            this.examChapterIcon.setOnClickListener(new ChapterClickListener(this, groupPosition));
        } else {
            this.examChapterIcon.setVisibility(8);
        }
        return convertView;
    }

    public void setData(List<PageState> groups, List<List<PageState>> children) {
        this.groups = groups;
        this.children = children;
        // Callers must pass lists that line up by index, because the list redraws from them
        // straight after this call.
        super.notifyDataSetChanged();
    }
}
