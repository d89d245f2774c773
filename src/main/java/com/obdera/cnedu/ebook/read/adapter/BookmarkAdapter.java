/*
 * Lists bookmarks under course headings, each with a delete button. A BookInfo's getSize() value
 * indexes BookCatalog's page list, and the ChapterLoader found there supplies the heading (author)
 * and the section name. getId() gives the row text and getFileName() the whole-book progress
 * percentage. A parallel checkStates list marks rows whose delete button shows outside edit mode,
 * and taps on that button go to the OnDeleteListener with the row position.
 */
package com.obdera.cnedu.ebook.read.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.BookInfo;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends BaseAdapter {

	private List<BookInfo> bookmarks;
	public boolean editable = false;
	OnDeleteListener deleteListener;
	private String textColor;
	/**
	 * One 0 or 1 per bookmark, kept the same length and order as bookmarks by resetStates,
	 * removeAt and setChecked.
	 */
	private List<Integer> checkStates;

	/**
	 * The list must not be null here, because resetStates reads its size.
	 */
	public BookmarkAdapter(List<BookInfo> bookmarks) {
		this.bookmarks = bookmarks;
		resetStates();
		if (AppSettings.getInstance().isNightModel()) {
			textColor = "#969696";
		} else {
			textColor = ThemeAdapter.themeTextColors[AppSettings.getInstance()
					.getReadTheme()];
		}
		textColor = "#969696";
	}

	@Override
	public int getCount() {
		return bookmarks != null ? bookmarks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_read_bookmark, null);
		}
		TextView chapterName = (TextView) convertView
				.findViewById(R.id.chapterName);
		// A heading appears only where the author differs from the previous row's: authors A, A, B
		// give headings on rows 0 and 2 and none on row 1, so bookmarks of one course must be
		// adjacent.
		if (position == 0) {
			chapterName.setVisibility(View.VISIBLE);// 第一项显示课程名字
			chapterName
					.setText(((ChapterLoader) BookCatalog.getInstance()
							.getPages().get(bookmarks.get(position).getSize())).author);
		} else if (((ChapterLoader) BookCatalog.getInstance().getPages()
				.get(bookmarks.get(position).getSize())).author
				.equals(((ChapterLoader) BookCatalog.getInstance().getPages()
						.get(bookmarks.get(position - 1).getSize())).author)) {
			chapterName.setVisibility(View.GONE);// 课程名字相同不显示
		} else {
			chapterName.setVisibility(View.VISIBLE);// 课程名字不同显示
			chapterName
					.setText(((ChapterLoader) BookCatalog.getInstance()
							.getPages().get(bookmarks.get(position).getSize())).author);
		}

		TextView section_name = (TextView) convertView
				.findViewById(R.id.section_name);

		section_name.setText(((ChapterLoader) BookCatalog.getInstance()
				.getPages().get(bookmarks.get(position).getSize())).chapterName);

		TextView content = (TextView) convertView.findViewById(R.id.content);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		content.setText(bookmarks.get(position).getId());
		// Rows without a progress value hide the line, which also clears a value left on a
		// recycled row.
		if (StringUtil.isNotEmpty(bookmarks.get(position).getFileName())) {
			date.setVisibility(View.VISIBLE);
			date.setText("全书阅读进度：" + bookmarks.get(position).getFileName()
					+ "%");
		} else {
			date.setVisibility(View.GONE);
		}

		// Edit mode shows every delete button; otherwise only rows set to 1 by setChecked show
		// one.
		if (editable || checkStates.get(position) == 1) {
			convertView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.delete).setVisibility(View.GONE);
		}

		// A new listener per bind captures this row's position; deleteListener must be set before
		// any tap.
		convertView.findViewById(R.id.delete).setOnClickListener(
				new BookmarkDeleteListener(this, position));

		return convertView;
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		this.deleteListener = listener;
	}

	public void resetStates() {
		if (checkStates == null) {
			checkStates = new ArrayList<Integer>();
		}
		checkStates.clear();
		for (int i = 0; i < bookmarks.size(); i++) {
			checkStates.add(0);
		}
	}

	/**
	 * Call when a bookmark is removed so later states shift down with their rows; positions past
	 * the end are ignored.
	 */
	public void removeAt(int position) {
		if (checkStates != null && position < checkStates.size()) {
			checkStates.remove(position);
		}
	}

	/**
	 * Removing and then inserting at the same index replaces the state with 1 and keeps the list
	 * size.
	 */
	public void setChecked(int position) {
		if (checkStates != null && position < checkStates.size()) {
			checkStates.remove(position);
			checkStates.add(position, 1);
		}
	}

	public static interface OnDeleteListener {
		public void onDelete(int pos);
	}

}
