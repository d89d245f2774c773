/*
 * Shows the answer card for the list passed in the "questions" extra. GroupQuesTask receives this
 * activity and runs the grouping for the list. Picking a number returns its index to the caller
 * through jumpToQuestion. cardMode is a static that the number adapter reads to choose its
 * colouring.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.adapter.AnswerCardAdapter;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.ArrayList;

/**
 * 答题卡: 按题型分组列出题号, 点题号回到答题页的该题 (结果码 RESULT_OK, 附 "index")。
 */
public class AnswerCardActivity extends Activity implements View.OnClickListener {

	static final String EXTRA_INDEX = "index";

	/** 1: 按是否作答着色, 2: 按对错着色 */
	public static int cardMode = 1;

	ArrayList<ExamItem> questions;
	AnswerCardAdapter adapter;
	ListView listView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_card);
		questions = (ArrayList<ExamItem>) getIntent().getSerializableExtra("questions");
		// cardMode is static, so the mode of the last opened card stays in effect for every
		// adapter until the next card sets it; a missing extra gives 1.
		cardMode = getIntent().getIntExtra("fromType", 1);
		listView = (ListView) findViewById(R.id.exam_card_list);
		findViewById(R.id.exam_card_back).setOnClickListener(this);
		new GroupQuesTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/** 跳到第 index 题 */
	public void jumpToQuestion(int index) {
		Intent data = new Intent();
		data.putExtra(EXTRA_INDEX, index);
		// Both ExamDoQuesAct and ExamPagerActivity read this index back only when their request
		// code is 1 and the result is RESULT_OK.
		setResult(RESULT_OK, data);
		finish();
	}
}
