/*
 * Binds a list of ExamItem questions to list rows, one inflated item_exam_allques row per
 * question. The row's child views are kept in a holder stored as the view tag, so a recycled row
 * skips the findViewById lookups. setQuestions only swaps the list reference, so the caller must
 * notify the adapter before the change shows. Each row renders the question description as HTML,
 * plus a type icon and label chosen from the difficulty value.
 */
package com.obdera.cnedu.ebook.exam.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.List;

public class AllQuesAdapter extends BaseAdapter {
	private List<ExamItem> questions;
	private Context context;
	private int filterType;
	private int pageNum;

	public AllQuesAdapter(Context context, List<ExamItem> arrayList) {
		this.context = context;
		this.questions = arrayList;
	}

	public void setQuestions(List<ExamItem> questions) {
		this.questions = questions;
	}

	public void setFilterType(int type) {
		this.filterType = type;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamItem question = questions.get(position);
		QuesViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_exam_allques,
					null);
			holder = new QuesViewHolder();
			holder.contentView = (TextView) convertView
					.findViewById(R.id.exam_ques_content);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.exam_ques_type_iv);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.exam_ques_type_tv);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.exam_ques_time);
			holder.detailView = convertView.findViewById(R.id.exam_ques_detail);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was first inflated, so the
			// view lookups are not repeated.
			holder = (QuesViewHolder) convertView.getTag();
		}

		holder.contentView.setText(Html.fromHtml(question.description));
		// difficulty 1 gets the questionbank_icon_all_error drawable and its label; difficulty 2
		// gets the questionbank_icon_all_collect drawable and its label.
		if (question.difficulty == 1) {
			holder.typeIcon
					.setBackgroundResource(R.drawable.questionbank_icon_all_error);
			holder.typeText.setText("错题");
		} else if (question.difficulty == 2) {
			holder.typeIcon
					.setBackgroundResource(R.drawable.questionbank_icon_all_collect);
			holder.typeText.setText("收藏");
		}

		holder.timeView.setText(question.ebookId);

		return convertView;
	}

	/**
	 * Holds a row's child views, found once at inflation and then read back from the row's tag on
	 * every later bind.
	 */
	private class QuesViewHolder {
		public TextView contentView;
		public ImageView typeIcon;
		public TextView typeText;
		public TextView timeView;
		public View detailView;
	}
}
