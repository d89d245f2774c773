/*
 * Redoes a list of wrong or collected questions handed in by the caller. onCreate reads the list,
 * wires the four buttons and posts message 0 to ExamDoQuesHandler, which holds this activity. Back
 * and answer card go through ExamPagerActivity's shared confirm dialog. Delete asks before acting
 * on the question at currentIndex. Reset clears every answer and restarts the timer. An index
 * picked on the answer card comes back through onActivityResult.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.adapter.ChoiceOptionAdapter;
import com.obdera.cnedu.ebook.exam.adapter.ExamListViewAdapter;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.data.model.QuestionRef;
import com.obdera.cnedu.ebook.exam.storage.QuestionDao;
import com.obdera.cnedu.ebook.exam.util.CountdownTimer;
import com.obdera.cnedu.ebook.exam.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 重做我的错题/收藏题: 题目由启动方以 "questions" 传入, 逐页作答, 交卷后打开答题卡。
 */
public class ExamDoQuesAct extends Activity implements View.OnClickListener {

	Context context;
	List<ExamItem> questions;
	/**
	 * collectMistakes clears and refills this list, so it reflects only the most recent call.
	 */
	List<ExamItem> mistakes = new ArrayList<ExamItem>();
	int elapsedSeconds;
	int currentIndex;
	String ebookId;
	String uid;
	CountdownTimer timer;
	QuestionDao examService;
	Handler handler = new ExamDoQuesHandler(this);
	ExamListViewAdapter adapter;

	ViewFlow viewFlow;
	TextView quesCountView, currentNumView, quesTitleView, timeView;
	Dialog popupDialog, resetDialog;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_exam_doques);
		uid = AppSettings.getInstance().getUid();
		ebookId = AppSettings.getInstance().getExamEbookId();
		examService = new QuestionDao(this);
		questions = (List<ExamItem>) getIntent().getSerializableExtra("questions");
		// A missing extra becomes an empty list, so the delete guard and the loops in
		// collectMistakes and resetQuestions never see null.
		if (questions == null) {
			questions = new ArrayList<ExamItem>();
		}
		ChoiceOptionAdapter.clickLocked = false;

		viewFlow = (ViewFlow) findViewById(R.id.exam_doques_viewflow);
		quesTitleView = (TextView) findViewById(R.id.exam_doques_title);
		timeView = (TextView) findViewById(R.id.exam_doques_time);
		currentNumView = (TextView) findViewById(R.id.exam_doques_current);
		quesCountView = (TextView) findViewById(R.id.exam_doques_count);
		viewFlow.setOnPageChangeListener(new ExamDoQuesPageChangeListener(this));
		findViewById(R.id.exam_doques_back).setOnClickListener(this);
		findViewById(R.id.exam_doques_delete).setOnClickListener(this);
		findViewById(R.id.exam_doques_reset).setOnClickListener(this);
		findViewById(R.id.exam_doques_card).setOnClickListener(this);

		// Further setup happens when the handler processes message 0, after onCreate has returned.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exam_doques_back:
			showPopup("确定退出练习吗?", new ExamDoQuesExitListener(this),
					new ExamDoQuesCloseListener(this));
			break;
		case R.id.exam_doques_card:
			showPopup("确定交卷并查看答题卡吗?", new ExamDoQuesAnswerCardListener(this),
					new ExamDoQuesDismissListener(this));
			break;
		case R.id.exam_doques_reset:
			resetDialog = ExamPagerActivity.buildDialog(this, "确定清除答案重新练习吗?", new ExamDoQuesResetListener(this),
					new ResetDismissListener());
			resetDialog.show();
			break;
		case R.id.exam_doques_delete:
			// With no questions there is no current item, and questions.get(currentIndex) would
			// throw.
			if (questions.isEmpty()) {
				break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
					android.R.style.Theme_Holo_Light_Dialog));
			builder.setTitle("温馨提示");
			builder.setMessage("是否删除本题的错题记录?");
			builder.setNegativeButton("否", null);
			// The item is taken when the dialog is built, so paging while the dialog is open does
			// not change which question the listener gets.
			builder.setPositiveButton("是", new ExamDoQuesDeleteListener(this,
					questions.get(currentIndex)));
			builder.create().show();
			break;
		default:
			break;
		}
	}

	private void showPopup(String message, View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		popupDialog = ExamPagerActivity.buildDialog(this, message, okListener, cancelListener);
		popupDialog.show();
	}

	private class ResetDismissListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// resetDialog always refers to the most recently built dialog, because each reset tap
			// builds a new one.
			resetDialog.dismiss();
		}
	}

	/** 收集答错的题 */
	void collectMistakes() {
		mistakes.clear();
		for (ExamItem item : questions) {
			// Status 4 is the same value the answer card adapter draws with its error background.
			if (item.getAnswerStatus() == 4) {
				mistakes.add(item);
			}
		}
	}

	/** 清除全部作答, 回到第一题重新计时 */
	void resetQuestions() {
		for (ExamItem item : questions) {
			// Items whose options are null are skipped; their answer fields are still cleared
			// below.
			if (item.options != null) {
				for (QuestionRef option : item.options) {
					option.selected = false;
				}
			}
			item.selectedAnswer = "";
			item.answered = false;
		}
		// The static lock is cleared so that answering starts unlocked after a reset.
		ChoiceOptionAdapter.clickLocked = false;
		elapsedSeconds = 0;
		timeView.setText(CountdownTimer.formatDuration(0));
		// The old timer is stopped and pending 500 messages are removed before a new timer starts
		// on the same handler, so nothing from the previous run stays queued.
		if (timer != null) {
			timer.stop();
		}
		handler.removeMessages(500);
		timer = CountdownTimer.getInstance(handler);
		timer.start();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The list returns to the first page, matching the restarted time.
		viewFlow.setSelection(0);
	}

	/** 单选作答后的回调 */
	public void onChoiceChanged() {
	}

	/**
	 * The answer card returns the index of the question to show (see AnswerCardActivity).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The card is expected to be started with request code 1; if the extra is missing, the
		// default of 0 selects the first question.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			viewFlow.setSelection(data.getIntExtra(AnswerCardActivity.EXTRA_INDEX, 0));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is stopped before the handler is cleared, so it cannot post again after the
		// cleanup.
		if (timer != null) {
			timer.stop();
		}
		handler.removeCallbacksAndMessages(null);
	}
}
