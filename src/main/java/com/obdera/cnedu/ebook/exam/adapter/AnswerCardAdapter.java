/*
 * Builds an answer card with one row per ChapterInfo. Each row is headed by the chapter's ordinal
 * in Chinese numerals and its name. Below the heading, a four-column grid shows that chapter's
 * sections through a nested AnswerCardNumberAdapter. Row child views are cached in a holder kept
 * in the view tag.
 */
package com.obdera.cnedu.ebook.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.data.model.ChapterInfo;

import java.util.List;

public class AnswerCardAdapter extends BaseAdapter {
	private List<ChapterInfo> questions;
	private Context context;

	public AnswerCardAdapter(Context context, List<ChapterInfo> sections) {
		this.context = context;
		this.questions = sections;
	}

	public int getCount() {
		return questions.size();
	}

	public Object getItem(int position) {
		return questions.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerCardHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_answercard, null);
			holder = new AnswerCardHolder();
			holder.typeView = (TextView) convertView
					.findViewById(R.id.tv_question_type);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.gv_question_index);
			convertView.setTag(holder);
		} else {
			holder = (AnswerCardHolder) convertView.getTag();
		}

		ChapterInfo sectionItem = questions.get(position);
		// position is zero-based, so the first chapter gets ordinal 1; for example, position 2
		// gives t = 3 and the header 三、 followed by the chapter name.
		holder.typeView.setText(toChineseNumber(position + 1) + "、"
				+ sectionItem.getChapterName());
		holder.gridView.setNumColumns(4);
		// A new grid adapter is built on every bind, because a recycled row may still hold another
		// chapter's sections.
		holder.gridView.setAdapter(new AnswerCardNumberAdapter(context,
				sectionItem.sections));

		return convertView;
	}

	/**
	 * Values 0 to 12 are looked up in the table; any other value, negative ones included, falls
	 * back to its decimal digits, so 13 gives 13.
	 */
	public static String toChineseNumber(int t) {
		final String[] chineseDigits = new String[] { "零", "一", "二", "三", "四",
				"五", "六", "七", "八", "九", "十", "十一", "十二" };
		return (t >= 0 && t < chineseDigits.length) ? chineseDigits[t] : t
				+ "";
	}

	static class AnswerCardHolder {
		TextView typeView;
		GridView gridView;
	}

}
