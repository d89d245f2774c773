/*
 * Pages through exam questions with one ExamListView per position, bound to the question, its
 * 1-based number, the total count and the display mode. When the list offers no view to reuse,
 * views are kept per position in a map of soft references. A position gets its earlier view back
 * unless memory pressure has cleared it; in that case a new view is inflated and stored.
 */
package com.obdera.cnedu.ebook.exam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.view.ExamListView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamListViewAdapter extends BaseAdapter {
	private List<ExamItem> questions;
	private Context context;
	private int mode;
	private Map<Integer, SoftReference<View>> viewCache;

	@SuppressLint("UseSparseArrays")
	public ExamListViewAdapter(Context context,
			List<ExamItem> questions, int mode) {
		this.context = context;
		this.questions = questions;
		this.mode = mode;
		this.viewCache = new HashMap<Integer, SoftReference<View>>();
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view passed in is used as it is and rebound, even if it was cached for
		// another position.
		if (convertView == null) {
			// 按位置缓存控件
			SoftReference<View> softRef = viewCache.get(position);
			if (softRef != null) {
				convertView = softRef.get();
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.examlistview,
							null);
					viewCache.put(position, new SoftReference<View>(convertView));
				}
			} else {
				convertView = View.inflate(context, R.layout.examlistview,
						null);
				viewCache.put(position, new SoftReference<View>(convertView));
			}
		}
		ExamItem item = questions.get(position);
		// The examlistview layout's root must be an ExamListView, or this cast fails.
		ExamListView lv = (ExamListView) convertView;
		// Position 0 of a 20-item list is shown as question 1 of 20.
		lv.showQuestionWithStats(item, position + 1, questions.size(), mode);

		return lv;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is kept from DataSetObservable, which throws on null.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
