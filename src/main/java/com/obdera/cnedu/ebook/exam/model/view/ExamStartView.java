/*
 * Shows how many likely-wrong questions remain and, when the start button is tapped, loads
 * questions and opens the answering screen with them. A LoadQuestionsThread asks the ExamLoader
 * for page pageNo, and the loader answers through onLoaded, which initView registers as its
 * callback. When startDirect is true, page 1 is buffered and page 2 is fetched before launching;
 * otherwise the first page returned launches at once. The paper, source, type and page setters
 * should run before a tap, since the thread reads those fields when it runs.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.model.loader.ExamLoader;
import com.obdera.cnedu.ebook.exam.model.loader.QuestionLoader;
import com.obdera.cnedu.ebook.exam.model.loader.ResultCache;
import com.obdera.cnedu.ebook.exam.model.presenter.BaseView;
import com.obdera.cnedu.ebook.exam.model.presenter.ModuleInject;
import com.obdera.cnedu.ebook.exam.model.presenter.ViewInject;
import com.obdera.cnedu.ebook.exam.model.view.listener.LoadStateListener;
import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;
import com.obdera.cnedu.ebook.exam.ui.ExamDoQuesAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始练习视图
 * 
 * @ClassName: ExamStartView
 * 
 */
@ModuleInject(value = R.layout.holder_exam_start)
public class ExamStartView extends BaseView implements OnClickListener,
		ExamLoader.ExamListCallback {

	@ViewInject(value = R.id.exam_allques_start)
	Button startButton;

	// 开始练习提示语
	@ViewInject(value = R.id.exam_tv_starttip)
	TextView startTipText;

	private int wrongCount;

	/**
	 * Package-visible, like the query fields below, because LoadQuestionsThread reads them
	 * directly.
	 */
	ExamLoader questionRepository;

	QuestionLoader questionStore;

	String paperId;

	String sourceId;

	private ExerciseSyncManager examPrefs;

	int offset = 0;

	/**
	 * Page to request next; onLoaded also reads it to tell whether the page that arrived is page
	 * 1.
	 */
	int pageNo = 1;

	int typeId;

	// 为true时第1页加载完后继续加载第2页，否则直接进入答题界面
	private boolean startDirect = true;

	private LoadStateListener loadListener;

	private ArrayList<ExamItem> questions;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ExamStartView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Runs right after super(context) and uses startButton at once, so the injected views must
	 * already be bound by then.
	 */
	private void initView() {
		startButton.setOnClickListener(this);
		examPrefs = new ExerciseSyncManager(context);
		questions = new ArrayList<ExamItem>();

		questionRepository = new ExamLoader();
		questionStore = new QuestionLoader(context);

		questionRepository.setExamListCallback(this);
	}

	/**
	 * 显示潜在错题数量
	 * 
	 * @param count
	 */
	public void showWrongCount(int count) {
		this.wrongCount = count;
		// 提示语
		String startTip = "您好！共有" + count + "道潜在错题漏洞，快来练习扫除漏洞吧！";
		// 创建一个 SpannableStringBuilder对象
		SpannableStringBuilder sb = new SpannableStringBuilder(startTip);
		// 设置字体颜色
		sb.setSpan(new ForegroundColorSpan(Color.parseColor("#DC202D")),
				startTip.indexOf("有") + 1, startTip.indexOf("道"),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		sb.setSpan(new StyleSpan(Typeface.BOLD), startTip.indexOf("有") + 1,
				startTip.indexOf("道"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// 设置TextView
		startTipText.setText(sb);
	}

	/**
	 * 设置科目id
	 * 
	 * @param courseCode
	 */
	public void setPaperId(String courseCode) {
		this.paperId = courseCode;
	}

	/**
	 * 服务器试题集合id
	 * 
	 * @param materialId
	 */
	public void setSourceId(String materialId) {
		this.sourceId = materialId;
	}

	/**
	 * 试题类型id
	 * 
	 * @param typeId
	 */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setPageNo(int currentPage) {
		// Zero means start from page 1 and also fetch page 2; any other value loads only that page
		// and launches with it.
		if (currentPage != 0) {
			this.pageNo = currentPage;
			startDirect = false;
		} else {
			// 表示下一页是第1页
			this.pageNo = 1;
			startDirect = true;
		}

	}

	/**
	 * 开始加载题目
	 */
	public void loadQuestions() {
		// 开启线程加载数据
		new LoadQuestionsThread(this).start();
	}

	@Override
	protected View createView(Context context) {
		return inflateView(context);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.exam_allques_start:
				if (loadListener != null) {
					loadListener.onLoadStart();
				}
				loadQuestions();

			break;
		}
	}

	public void setLoadListener(LoadStateListener loadListener) {
		this.loadListener = loadListener;

	}

	/**
	 * 专用于接受加载的题目数据的方法
	 * 
	 * @param results
	 */
	@Override
	public void onLoaded(ResultCache<List<ExamItem>> results) {
		// Page 1 is kept for merging; any other page takes the else branch, whether it is the
		// chained page 2 or a start page set through setPageNo.
		if (pageNo == 1) {
			questions.addAll((ArrayList<ExamItem>) results.get("exam_quess"));
			if (startDirect) {
				// 加载下一页
				pageNo = 2;
				// This second result comes back into onLoaded with pageNo 2 and takes the else
				// branch below.
				questionRepository.loadQuestions(paperId, sourceId, typeId,
						offset, pageNo, questionStore);
			} else {
				// 关闭转圈圈
				if (loadListener != null) {
					loadListener.onLoadEnd();
				}
				// 直接去答题界面
				Intent intent = new Intent(context, ExamDoQuesAct.class);
				// A new list is handed over, so clearing questions afterwards leaves it intact.
				intent.putExtra("questions", new ArrayList<ExamItem>(questions));
				context.startActivity(intent);

				questions.clear();
			}

		} else {
			// Reset so that a following tap requests page 1.
			pageNo = 1;
			// 关闭转圈圈
			if (loadListener != null) {
				loadListener.onLoadEnd();
			}

			// 拿到剩下的题目: 这一页从第1题编号 (score: 千位=题号), 接着上一页往下编, 答题卡的题号和跳转才对得上
			List<ExamItem> rest = (ArrayList<ExamItem>) results.get("exam_quess");
			// The shift is the whole thousands of the last buffered item's score times 1001: a
			// last score of 5000 gives 5005, so an item scored 1000 becomes 6005. An empty buffer
			// gives 0 and leaves the page unchanged.
			int shift = questions.isEmpty() ? 0 : (int) (questions.get(questions.size() - 1).score / 1000) * 1001;
			for (ExamItem item : rest) {
				item.score += shift;
			}
			questions.addAll(rest);
			// 跳转至答题界面
			Intent intent = new Intent(context, ExamDoQuesAct.class);
			intent.putExtra("questions", new ArrayList<ExamItem>(questions));
			context.startActivity(intent);

			questions.clear();
		}
	}
}
