/*
 * Drives an expandable list of exam chapters: each group is an ExamChapter and each child is one
 * of its ExamSection entries. Group and child rows find their widgets through ChapterViewCache,
 * which keeps them in a SparseArray held in the row's tag. Each start button gets a fresh click
 * listener bound to its chapter or section. Those listeners write the chosen target into the
 * static ChapterNavState and switch tabs on the MainActivity held here, so the context passed in
 * must be a MainActivity.
 */
package com.obdera.cnedu.ebook.exam.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.bean.ExamChapter;
import com.obdera.cnedu.ebook.exam.bean.ExamSection;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;

import java.util.ArrayList;

public class ChapterExpandAdapter extends BaseExpandableListAdapter {
	/**
	 * Set by casting the constructor's context; a context of any other type fails there with
	 * ClassCastException.
	 */
	MainActivity activity;
	private ArrayList<ExamChapter> groups;

	/**
	 * Static and shared by every adapter instance, so the latest click on any chapter or section
	 * start button overwrites both fields.
	 */
	public static final class ChapterNavState {
		public static int targetType;
		public static String targetName;
	}

	public ChapterExpandAdapter(Context context, ArrayList<ExamChapter> groups) {
		super();
		this.activity = (MainActivity) context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getSections().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getSections().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when the groups are replaced, so they are not
		// reported as stable.
		return false;
	}

	/**
	 * Replaces the chapter list without notifying; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setGroups(ArrayList<ExamChapter> groups) {
		this.groups = groups;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExamChapter chapter = (ExamChapter) getGroup(groupPosition);
		// The chapter's open flag is refreshed on every bind from the list's current expanded
		// state.
		chapter.setOpen(isExpanded);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.exam_chapter_item, parent, false);
		}
		View groupDivider = ChapterViewCache.findViewCached(convertView,
				R.id.exam_group_divider);
		// The divider is hidden only under the last group while that group is collapsed. With 3
		// groups, group 2 has 2 + 1 = 3, which is not below 3, so it is hidden when collapsed and
		// shown when expanded.
		if (groupPosition + 1 < getGroupCount() || isExpanded) {
			groupDivider.setVisibility(View.VISIBLE);
		} else {
			groupDivider.setVisibility(View.GONE);
		}
		TextView chapterName = ChapterViewCache.findViewCached(convertView,
				R.id.exam_chapter_name);
		TextView chapterQuesCnt = ChapterViewCache.findViewCached(convertView,
				R.id.exam_chapter_quesCnt);
		ImageView expandIcon = ChapterViewCache.findViewCached(convertView,
				R.id.exam_expanded_icon);
		ImageView startBtn = ChapterViewCache.findViewCached(convertView,
				R.id.exam_start_chapter_exercise);

		chapterName.setText(chapter.getChapterName());
		chapterQuesCnt.setText(chapter.getQuesCount() + "道");
		expandIcon.setBackgroundResource(isExpanded ? R.drawable.list_packup
				: R.drawable.list_open);
		// A new listener on each bind keeps a recycled row's button tied to the chapter it now
		// shows.
		startBtn.setOnClickListener(new ChapterClickListener(this, chapter));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ExamSection section = (ExamSection) getChild(groupPosition,
				childPosition);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.exam_section_item, parent, false);
		}
		View childDivider = ChapterViewCache.findViewCached(convertView,
				R.id.exam_child_divider);
		// 最后一组的最后一节不显示分隔线
		if (groupPosition + 1 < getGroupCount()
				|| childPosition + 1 < getChildrenCount(groupPosition)) {
			childDivider.setVisibility(View.VISIBLE);
		} else {
			childDivider.setVisibility(View.GONE);
		}
		TextView sectionName = ChapterViewCache.findViewCached(convertView,
				R.id.exam_section_name);
		TextView sectionQuesCnt = ChapterViewCache.findViewCached(convertView,
				R.id.exam_section_quesCnt);
		ImageView startBtn = ChapterViewCache.findViewCached(convertView,
				R.id.exam_start_section_exercise);
		String name = section.getSectionName();
		// A section without a usable name (null, blank, or the text null) shows its chapter's name
		// instead.
		if (name == null || name.trim().equals("") || name.trim().equals("null")) {
			sectionName.setText(groups.get(groupPosition).getChapterName());
		} else {
			sectionName.setText(name);
		}
		sectionQuesCnt.setText(section.getQuesCount() + "道");
		startBtn.setOnClickListener(new SectionClickListener(this, section));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so section practice starts only through the start button's
		// own listener.
		return false;
	}

	/**
	 * The tag of any row passed here must be null or this SparseArray, because the tag is cast
	 * without a check.
	 */
	public static class ChapterViewCache {// 用于缓存findviewById查找到的对象
		@SuppressWarnings("unchecked")
		public static <T extends View> T findViewCached(View convertView,
				int viewId) {
			SparseArray<View> viewHolder = (SparseArray<View>) convertView
					.getTag();
			if (null == viewHolder) {
				viewHolder = new SparseArray<View>();
				convertView.setTag(viewHolder);
			}
			// Views are keyed by id, and a miss runs findViewById once and stores the result. A
			// stored null is searched again on the next call, because get returns null for it too.
			View childView = viewHolder.get(viewId);
			if (null == childView) {
				childView = convertView.findViewById(viewId);
				viewHolder.put(viewId, childView);
			}
			return (T) childView;
		}
	}
}
