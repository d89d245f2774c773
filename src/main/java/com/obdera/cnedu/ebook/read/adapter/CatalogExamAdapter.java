/*
 * Lists exam catalog entries using a ViewHolder: each PageState shows its remark on the chapter
 * line and its chapterId on the section line.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.read.data.PageState;

import java.util.List;

public class CatalogExamAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PageState> sections;

	public CatalogExamAdapter(Context context, List<PageState> sectionsList) {
		this.context = context;
		this.sections = sectionsList;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// Assumes sections is not null; an empty list shows no rows.
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows look up their two TextViews once and keep them in the view tag. Recycled rows
		// reuse them, so both texts are set again below for every position.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_catalog_exam, null);
			holder = new ViewHolder();
			holder.chapterNameView = (TextView) convertView
					.findViewById(R.id.tv_chapter_name);
			holder.sectionNameView = (TextView)convertView.findViewById(R.id.tv_section_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PageState pageState = sections.get(position);
		holder.chapterNameView.setText(pageState.getRemark());
		holder.sectionNameView.setText(pageState.getChapterId());
		return convertView;
	}

	/**
	 * Caches the two text views of one inflated row.
	 */
	class ViewHolder {
		public TextView chapterNameView;
		public TextView sectionNameView;
	}
}
