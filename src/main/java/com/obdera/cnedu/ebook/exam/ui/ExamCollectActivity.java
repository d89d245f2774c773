/*
 * Shows the user's collected questions page by page in a ViewFlow. onCreate starts
 * ExamCollectLoadThread with this activity. The page listener and ExamCollectHandler also receive
 * this activity. currentIndex and adapter are package-visible state for those helpers.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.adapter.ChoiceOptionAdapter;
import com.obdera.cnedu.ebook.exam.adapter.ExamListViewAdapter;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的题: ExamCollectLoadThread 读出收藏题后逐页显示。
 */
public class ExamCollectActivity extends Activity {

	Context context;
	List<ExamItem> questions = new ArrayList<ExamItem>();
	ViewFlow viewFlow;
	ExamListViewAdapter adapter;
	int currentIndex;
	Handler handler = new ExamCollectHandler(this);
	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_exam_collect);
		// clickLocked is a static shared by the exam screens, so each screen clears it on create
		// rather than inherit a lock left by another screen.
		ChoiceOptionAdapter.clickLocked = false;
		viewFlow = (ViewFlow) findViewById(R.id.exam_collect_viewflow);
		progress = findViewById(R.id.exam_collect_progress);
		viewFlow.setOnPageChangeListener(new ExamCollectPageChangeListener(this));
		new ExamCollectLoadThread(this).start();
	}

	void hideProgress() {
		progress.setVisibility(View.GONE);
	}

	/** 单选作答后的回调 */
	public void onChoiceChanged() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing every callback and message keeps queued work from reaching this activity after
		// it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
