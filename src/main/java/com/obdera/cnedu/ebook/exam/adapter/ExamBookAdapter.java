/*
 * Lists exam ebooks, one exam_book_item row each, showing the ebook's name and question count. A
 * click on a row goes to that ebook through an ExamBookClickListener. Widgets are found through
 * ViewCache, which keeps them in a SparseArray stored as the row's tag.
 */
package com.obdera.cnedu.ebook.exam.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.bean.ExamEbook;

import java.util.ArrayList;

public class ExamBookAdapter extends BaseAdapter {
	private ArrayList<ExamEbook> items;
	Context context;

	public ExamBookAdapter(Context context, ArrayList<ExamEbook> items) {
		super();
		this.context = context;
		this.items = items;
	}

	/**
	 * Does not notify; call notifyDataSetChanged after replacing the list.
	 */
	public void setItems(ArrayList<ExamEbook> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamEbook item = (ExamEbook) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exam_book_item, null);
		}
		TextView textName = ViewCache.findViewCached(convertView,
				R.id.exam_book_name);
		TextView textQuesCnt = ViewCache.findViewCached(convertView,
				R.id.exam_book_quesCnt);
		textName.setText(item.getEbookName());
		textQuesCnt.setText(item.getQuesCount() + "道");

		// The listener is replaced on every bind so a recycled row opens the ebook it now shows.
		convertView.setOnClickListener(new ExamBookClickListener(this, item));
		return convertView;
	}

	/**
	 * Same lookup as ChapterExpandAdapter.ChapterViewCache: the row's tag must be null or this
	 * SparseArray, and an id found once is served from the array afterwards.
	 */
	public static class ViewCache {// 用于缓存findviewById查找到的对象
		@SuppressWarnings("unchecked")
		public static <T extends View> T findViewCached(View convertView,
				int viewId) {
			SparseArray<View> viewHolder = (SparseArray<View>) convertView
					.getTag();
			if (null == viewHolder) {
				viewHolder = new SparseArray<View>();
				convertView.setTag(viewHolder);
			}
			View childView = viewHolder.get(viewId);
			if (null == childView) {
				childView = convertView.findViewById(viewId);
				viewHolder.put(viewId, childView);
			}
			return (T) childView;
		}
	}
}
