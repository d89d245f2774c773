/*
 * Feeds the book's expandable table of contents. Groups are PageState rows drawn as a volume
 * heading when pageIndex is 1 or as a chapter when it is 2. children holds each group's sections
 * at the same index. Both kinds of row use one layout whose three text slots are shown or hidden
 * per case. A row whose chapterLink equals the htmlPath of the page at ReadView.getHtmlIndex() in
 * BookCatalog is highlighted. Rows where isBookmarked is true get an exam icon whose listener
 * opens an exam or the purchase screen.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.data.PageState;
import com.obdera.cnedu.ebook.read.view.ReadView;
import com.obdera.lib.util.StringUtil;

import java.util.List;

public class CatalogExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Package-visible so the exam click listeners can read the entry behind a tapped icon.
	 */
	List<PageState> groups;
	/**
	 * Indexed in step with groups; an entry may be null for a group with no sections, which
	 * getChildrenCount treats as zero.
	 */
	List<List<PageState>> children;

	private LayoutInflater inflater;
	/**
	 * Looked up again from the row being bound on every getChildView and getGroupView call, so
	 * they carry nothing between calls.
	 */
	private TextView volumeName;
	private TextView chapterName;

	private TextView sectionName;
	private LinearLayout chapterLayout;
	private View volumeLine;
	private View chapterLine;
	Context context;

	private String childTextColor;
	private String volumeTextColor;

	public CatalogExpandableAdapter(Context context,
			List<PageState> groupList,
			List<List<PageState>> childrenList) {

		this.context = context;
		this.groups = groupList;
		this.children = childrenList;
		this.inflater = LayoutInflater.from(this.context);
		// 判断要显示的主题模式
		if(AppSettings.getInstance().isNightModel()){
			// 夜间模式
			this.childTextColor = "#969696";
		}else{
			// 白天模式
			this.childTextColor = ThemeAdapter.themeTextColors[AppSettings.getInstance().getReadTheme()];
		}
		
		//强制更改颜色
		childTextColor = "#000000";
		
		if(AppSettings.getInstance().isNightModel()){
			this.volumeTextColor= "#A0C7F3";
		}else{
			this.volumeTextColor = ThemeAdapter.themeHighlightColors[AppSettings.getInstance().getReadTheme()];
		}
		//强制更改颜色
		volumeTextColor = "#0B2B4D";
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return getSection(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_read_catalog_two,
					null);
		}
		volumeName = (TextView) convertView.findViewById(R.id.type_one);
		chapterName = (TextView) convertView.findViewById(R.id.type_two);
		sectionName = (TextView) convertView.findViewById(R.id.type_three);
		chapterLayout = (LinearLayout) convertView.findViewById(R.id.type_two_layout);
		// Groups use the same layout, so a child row hides the volume and chapter slots every time
		// it is bound.
		volumeName.setVisibility(View.GONE);
		chapterLayout.setVisibility(View.GONE);
		sectionName.setVisibility(View.VISIBLE);
		sectionName.setText(children.get(groupPosition).get(childPosition).getChapterId());
	
		// Background and colour are reset before the highlight check so a recycled row does not
		// keep an old highlight.
		sectionName.setBackgroundColor(Color.TRANSPARENT);
		sectionName.setTextColor(Color.parseColor(childTextColor));
		// Only an index inside the page list is looked up; outside it, no row is highlighted.
		if (ReadView.getHtmlIndex() >= 0
				&& ReadView.getHtmlIndex() < BookCatalog.getInstance()
						.getPages().size()) {
			// Each child's chapterLink must be non-null, since equals is called on it.
			if (children
					.get(groupPosition)
					.get(childPosition)
					.getChapterLink()
					.equals(((ChapterLoader) BookCatalog.getInstance()
							.getPages().get(ReadView.getHtmlIndex())).htmlPath)) {
				sectionName.setBackgroundColor(Color.parseColor("#55AABB"));
				if(childTextColor.equals("#969696")){
					sectionName.setTextColor(Color.WHITE);
				}
			}
		}

		if (children.get(groupPosition).get(childPosition).isBookmarked()) {
			convertView.findViewById(R.id.exam_able_section)
					.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.exam_able_section).setOnClickListener(
					new ExamSectionClickListener(this, groupPosition, childPosition));
		} else {
			// INVISIBLE keeps the icon's space, while the chapter row's icon uses GONE.
			convertView.findViewById(R.id.exam_able_section).setVisibility(
					View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return children.get(groupPosition) == null ? 0 : children.get(groupPosition).size();
	}

	public PageState getSection(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {

		return getGroupItem(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return groups == null ? 0 : groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_read_catalog_two,
					null);
		}
		volumeName = (TextView) convertView.findViewById(R.id.type_one);
		chapterName = (TextView) convertView.findViewById(R.id.type_two);
		chapterLayout = (LinearLayout) convertView.findViewById(R.id.type_two_layout);
		sectionName = (TextView) convertView.findViewById(R.id.type_three);
		volumeLine = convertView.findViewById(R.id.volume_line);
		chapterLine = convertView.findViewById(R.id.chapter_line);
		// pageIndex 1 draws a volume heading and 2 a chapter row; each branch sets all three slots
		// and both divider lines because rows are recycled.
		if (groups.get(groupPosition).getPageIndex() == 1) {
			chapterLayout.setVisibility(View.GONE);
			sectionName.setVisibility(View.GONE);
			volumeName.setVisibility(View.VISIBLE);
			volumeName.setText(groups.get(groupPosition).getChapterId());
			volumeName.setTextColor(Color.parseColor(volumeTextColor));
			volumeLine.setVisibility(View.VISIBLE);
			chapterLine.setVisibility(View.GONE);
		}
		if (groups.get(groupPosition).getPageIndex() == 2) {
			volumeName.setVisibility(View.GONE);
			sectionName.setVisibility(View.GONE);
			chapterLayout.setVisibility(View.VISIBLE);
			chapterName.setText(groups.get(groupPosition).getChapterId());
			chapterName.setTextColor(Color.parseColor(childTextColor));
			chapterLine.setVisibility(View.VISIBLE);
			volumeLine.setVisibility(View.GONE);

			ImageView groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
			// Example: 0 sections with a non-empty link hides the icon, 0 sections with an empty
			// link still shows the collapsed icon, and any sections show the expanded or collapsed
			// icon according to isExpanded.
			if (getChildrenCount(groupPosition) == 0
					&& StringUtil.isNotEmpty(groups.get(groupPosition).getChapterLink())) {
				groupIcon.setVisibility(View.INVISIBLE);
			} else {
				groupIcon.setVisibility(View.VISIBLE);
				if (isExpanded) {
					groupIcon.setImageResource(R.drawable.icon_read_zk_horizontal);
				} else {
					groupIcon.setImageResource(R.drawable.icon_read_zk_vertical);
				}
			}
		}

		// isVisited controls the chapter_free mark, and the same flag lets the exam listener skip
		// the purchase screen.
		if (groups.get(groupPosition).isVisited()) {
			convertView.findViewById(R.id.chapter_free).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.chapter_free).setVisibility(View.GONE);
		}

		if (groups.get(groupPosition).isBookmarked()) {

			convertView.findViewById(R.id.exam_able_chapter).setVisibility(
					View.VISIBLE);

			convertView.findViewById(R.id.exam_able_chapter).setOnClickListener(
					new ExamChapterClickListener(this, groupPosition));

		} else {
			convertView.findViewById(R.id.exam_able_chapter)
					.setVisibility(View.GONE);
		}

		// The chapter text turns #55AABB when the current page belongs to it, either because one
		// of its sections links to that page or because it has no sections and links there itself.
		// The colour reset in the chapter branch above runs first, so a recycled row loses an old
		// highlight.
		if (ReadView.getHtmlIndex() >= 0
				&& ReadView.getHtmlIndex() < BookCatalog.getInstance()
						.getPages().size()) {
			for (int i = 0; i < getChildrenCount(groupPosition); i++) {
				if (children.get(groupPosition).get(i)
						.getChapterLink()
						.equals(((ChapterLoader) BookCatalog.getInstance()
								.getPages().get(ReadView.getHtmlIndex())).htmlPath)) {
					chapterName.setTextColor(Color.parseColor("#55AABB"));

					break;
				}
			}
			// Because of &&, the group's own link is read only for groups without sections.
			if (getChildrenCount(groupPosition) == 0
					&& groups
							.get(groupPosition)
							.getChapterLink()
							.equals(((ChapterLoader) BookCatalog.getInstance()
									.getPages().get(ReadView.getHtmlIndex())).htmlPath)) {
				chapterName.setTextColor(Color.parseColor("#55AABB"));
			}
		}
		return convertView;
	}

	public PageState getGroupItem(int position) {

		return groups.get(position);
	}

	@Override
	public boolean hasStableIds() {

		// Ids are plain positions, so they do not stay with an entry when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}
}
