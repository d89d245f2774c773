/*
 * Chapter practice. onCreate reads the ebook, chapter and section ids from the intent and asks
 * QuestionController to fetch questions for source_type. The result comes back through onLoaded or
 * onError, which pass it to PagerHandler as message 403 or 402 so the UI work runs on the
 * handler's thread. currentIndex and question track the shown item for updateState and the collect
 * button; the collect outcome arrives through onSelectionChanged or onLimitExceeded. Submitting
 * marks every item answered and sends the list through QuestionRequest. Every destroy calls
 * submitSection.
 */
package com.obdera.cnedu.ebook.exam.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.adapter.ChoiceOptionAdapter;
import com.obdera.cnedu.ebook.exam.adapter.ExamListViewAdapter;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.loader.AnswerLoader;
import com.obdera.cnedu.ebook.exam.loader.DataHolder;
import com.obdera.cnedu.ebook.exam.loader.ExamActionController;
import com.obdera.cnedu.ebook.exam.loader.QuestionController;
import com.obdera.cnedu.ebook.exam.loader.QuestionFetchTask;
import com.obdera.cnedu.ebook.exam.loader.QuestionRequest;
import com.obdera.cnedu.ebook.exam.util.CountdownTimer;
import com.obdera.cnedu.ebook.exam.view.ExamListView;
import com.obdera.cnedu.ebook.exam.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习: 按 ebookID/chapterID/sectionID 取题 (本地或服务器), 逐页作答, 可收藏, 交卷后打开答题卡并
 * 保存错题。
 */
public class ExamPagerActivity extends Activity implements View.OnClickListener,
		QuestionController.QuestionListener, ExamActionController.ActionCallback {

	Context context;
	List<ExamItem> questions;
	ExamItem question;
	int currentIndex;
	int elapsedSeconds;
	/**
	 * updateState copies elapsedSeconds into timeInSec on each call, including calls that return
	 * early.
	 */
	int timeInSec;
	String ebookId;
	private String uid, chapterId, sectionId, chapterName, sectionName;
	private int sourceType;

	CountdownTimer timer;
	Handler handler = new PagerHandler(this);
	/**
	 * timerHandler is the same object as handler, so the cleanup in onDestroy also removes the
	 * timer's messages.
	 */
	Handler timerHandler = handler;
	ExamListViewAdapter adapter;

	ViewFlow listView;
	TextView timeText, questionCountText, indexView, titleView, collectText;
	ImageView collectIcon;
	Dialog loadingDialog, dialog, tipDialog, menuDialog;

	private QuestionController questionController;
	private ExamActionController actionController;
	private AnswerLoader answerLoader;
	private QuestionRequest questionRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_exam_pager);
		Intent intent = getIntent();
		ebookId = intent.getStringExtra("ebookID");
		chapterId = intent.getStringExtra("chapterID");
		sectionId = intent.getStringExtra("sectionID");
		chapterName = intent.getStringExtra("subjectName");
		sectionName = intent.getStringExtra("sectionName");
		// A missing extra gives source type 10.
		sourceType = intent.getIntExtra("source_type", 10);
		uid = AppSettings.getInstance().getUid();
		ChoiceOptionAdapter.clickLocked = false;

		listView = (ViewFlow) findViewById(R.id.exam_pager_viewflow);
		titleView = (TextView) findViewById(R.id.exam_pager_title);
		timeText = (TextView) findViewById(R.id.exam_pager_time);
		indexView = (TextView) findViewById(R.id.exam_pager_index);
		questionCountText = (TextView) findViewById(R.id.exam_pager_count);
		collectText = (TextView) findViewById(R.id.exam_pager_collect_text);
		collectIcon = (ImageView) findViewById(R.id.exam_pager_collect_icon);
		findViewById(R.id.exam_pager_back).setOnClickListener(this);
		findViewById(R.id.exam_pager_menu).setOnClickListener(this);
		findViewById(R.id.exam_pager_collect).setOnClickListener(this);
		findViewById(R.id.exam_pager_card).setOnClickListener(this);

		answerLoader = new AnswerLoader(this);
		questionRequest = new QuestionRequest();
		actionController = new ExamActionController();
		actionController.setListener(this);

		// The loading dialog stays up until initPaperViews cancels it once the questions have been
		// received.
		loadingDialog = ProgressDialog.show(this, null, "正在加载试题...");
		questionController = new QuestionController(this, new QuestionFetchTask(this));
		questionController.setListener(this);
		questionController.fetch(sourceType, uid, ebookId, chapterId, sectionId,
				intent.getStringExtra("bookQuesId"), intent.getStringExtra("paperSecId"), null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoaded(DataHolder holder) {
		questions = (List<ExamItem>) holder.getValue("questions");
		// A list that is not an ArrayList is copied into one; null is kept as null, and both
		// updateState and the card button check for it.
		if (questions != null && !(questions instanceof ArrayList)) {
			questions = new ArrayList<ExamItem>(questions);
		}
		handler.sendEmptyMessage(403);
	}

	@Override
	public void onError() {
		handler.sendEmptyMessage(402);
	}

	/** 题目已取到, 准备翻页控件 */
	void initPaperViews() {
		loadingDialog.cancel();
		listView.setOnPageChangeListener(new PagerPageChangeListener(this));
	}

	/** 刷新当前题的题号、标题、收藏状态 */
	void updateState() {
		timeInSec = elapsedSeconds;
		// updateState does nothing until there are questions and the ViewFlow has an adapter.
		// currentIndex must then be a valid position in questions.
		if (questions == null || questions.isEmpty() || listView.getAdapter() == null) {
			return;
		}
		question = questions.get(currentIndex);
		indexView.setText((currentIndex + 1) + "");
		// The title is the group order as a Chinese numeral, a Chinese comma, then groupId.
		titleView.setText(ExamListView.toChineseNumber(question.order) + "、" + question.groupId);
		if (question.collected) {
			collectText.setText(R.string.exam_has_collected);
			collectIcon.setImageResource(R.drawable.icon_collection);
		} else {
			collectText.setText(R.string.exam_collection);
			collectIcon.setImageResource(R.drawable.icon_collection_normal);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exam_pager_back:
			showExitDialog();
			break;
		case R.id.exam_pager_menu:
			menuDialog = buildDialog(this, "左右滑动切换题目, 点选项作答, 交卷后可查看答题卡和解析。",
					new PagerMenuClickListener(this), new PagerMenuClickListener(this));
			menuDialog.show();
			break;
		case R.id.exam_pager_collect:
			// question stays null until updateState has run with data, so tapping collect before
			// the load finishes does nothing.
			if (question != null) {
				actionController.submitItem(answerLoader, question, uid, ebookId, chapterId,
						sectionId, chapterName, sectionName);
			}
			break;
		case R.id.exam_pager_card:
			// The answer card can only be opened once there is at least one question.
			if (questions != null && !questions.isEmpty()) {
				dialog = buildDialog(this, "确定交卷并查看答题卡吗?", new GoToAnswerCardListener(this),
						new DismissPagerClickListener(this));
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	private void showExitDialog() {
		dialog = buildDialog(this, "确定退出练习吗?", new ExitPagerClickListener(this),
				new DismissPagerClickListener(this));
		dialog.show();
	}

	/** The exam screens' confirm dialog. */
	static Dialog buildDialog(Context context, String message, View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		Dialog d = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
		d.setContentView(R.layout.dialog_exam_confirm);
		((TextView) d.findViewById(R.id.exam_dialog_msg)).setText(message);
		d.findViewById(R.id.exam_dialog_ok).setOnClickListener(okListener);
		d.findViewById(R.id.exam_dialog_cancel).setOnClickListener(cancelListener);
		return d;
	}

	void hideMenu() {
		// menuDialog must have been built by a menu tap before hideMenu is called.
		menuDialog.hide();
	}

	/** 交卷: 显示解析并保存答错的题 */
	void onAnswerCardOpened() {
		// Every item is marked answered before notifyDataSetChanged, so the redraw shows all pages
		// in their answered form.
		for (ExamItem item : questions) {
			item.answered = true;
		}
		adapter.notifyDataSetChanged();
		questionRequest.request(answerLoader, uid, ebookId, chapterId, sectionId, chapterName,
				sectionName, questions);
	}

	/** 单选作答后的回调 */
	public void onChoiceChanged() {
	}

	@Override
	public void onSelectionChanged() {
		// This flips the local flag and redraws the collect text and icon through updateState.
		question.collected = !question.collected;
		updateState();
	}

	@Override
	public void onLimitExceeded() {
		// Both buttons of this dialog use a dismiss listener.
		tipDialog = buildDialog(this, "该题已在错题记录中", new DismissClickListener(this),
				new DismissClickListener(this));
		tipDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The index of the question picked on the answer card is selected here; a missing extra
		// gives 0.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			listView.setSelection(data.getIntExtra(AnswerCardActivity.EXTRA_INDEX, 0));
		}
	}

	@Override
	public void onBackPressed() {
		// The back key goes through the same exit confirmation as the back button instead of
		// finishing right away.
		showExitDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.stop();
		}
		handler.removeCallbacksAndMessages(null);
		// submitSection runs on every destroy, after the handler has been cleared.
		actionController.submitSection(answerLoader, uid);
	}
}
