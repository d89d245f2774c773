/*
 * Pull-to-refresh question list. It queries questions by uid, query id, query type and show type,
 * then splits them into done and not-done sets using the local exercise store. quesType picks
 * which of the three lists (all, done, undone) the adapter shows, and showTab switches between
 * them without reloading. Call the setters before loadData so the query uses their values.
 * setShowType and setQuesType also push their value into the adapter once it exists.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obdera.cnedu.ebook.exam.adapter.AllQuesAdapter;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.model.loader.ExamLoader;
import com.obdera.cnedu.ebook.exam.model.loader.QuestionLoader;
import com.obdera.cnedu.ebook.exam.model.loader.ResultCache;
import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;

import java.util.ArrayList;
import java.util.List;

public class AllQuesXListHolder extends BaseExamXList implements
		ExamLoader.ExamListCallback {
	
	/**
	 * ques holds the last loaded full list. doneQues and undoneQues are rebuilt from it on each
	 * load and hold the same item objects.
	 */
	private List<ExamItem> ques;
	private List<ExamItem> doneQues;
	private List<ExamItem> undoneQues;
	
	private String uid;
	private String queryId;
	private int queryType;
	private int showType;
	private int quesType;
	
	
	private AllQuesAdapter adapter3;
	private ExamLoader loader;
	private QuestionLoader quesModel;
	private ExerciseSyncManager dao;


	public AllQuesXListHolder(Context context) {
		super(context);
		doneQues = new ArrayList<ExamItem>();
		undoneQues = new ArrayList<ExamItem>();
		initModels();
	}

	public AllQuesXListHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		doneQues = new ArrayList<ExamItem>();
		undoneQues =  new ArrayList<ExamItem>();
		initModels();
	}

	public AllQuesXListHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		doneQues = new ArrayList<ExamItem>();
		undoneQues = new ArrayList<ExamItem>();
		initModels();
	}

	private void initModels() {
		loader = new ExamLoader();
		loader.setExamListCallback(this);
		quesModel = new QuestionLoader(this.context);
		dao = new ExerciseSyncManager(this.context);
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public void setQueryID(String queryId) {
		this.queryId = queryId;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
		if(this.adapter3 != null) {
			this.adapter3.setFilterType(showType);
		}
	}

	public void setQuesType(int quesType) {
		this.quesType = quesType;
		if(this.adapter3 != null) {
			this.adapter3.setPageNum(quesType);
		}
	}

	@Override
	public void loadData() {
		super.loadData();
		loader.loadQuestions(uid, queryId, queryType, showType, 0, quesModel);
	}

	@Override
	public void onLoaded(ResultCache<List<ExamItem>> questions) {
		// Questions are read from the result cache under the key exam_quess.
		this.ques = questions.get("exam_quess");
		splitByDone(ques);
		// If quesType is not 0, 1 or 2, currQues stays null and the adapter is given null.
		List<ExamItem> currQues = null;
		// 0: all questions, 1: done, 2: not done
		switch (quesType) {
		case 0:
			currQues = this.ques;
			break;
		case 1:
			currQues = this.doneQues;
			break;
		case 2:
			currQues = this.undoneQues;
			break;
		}
		// The first load creates the adapter and applies the current page and filter. Later loads
		// only replace its questions, because setQuesType and setShowType already forwarded any
		// changes.
		if(hasNoAdapter()) {
			this.adapter3 = new AllQuesAdapter(context, currQues); 
			this.adapter3.setPageNum(quesType);
			this.adapter3.setFilterType(showType);
		}else {
			this.adapter3.setQuestions(currQues);
		}
		setOrNotifyAdapter(adapter3);
		finishRefresh();
	}

	/**
	 * Marks each question as done when the exercise store has an entry for uid and its itemId.
	 * Done items get difficulty 1 and go to doneQues; the rest get 2 and go to undoneQues.
	 * Example: three questions where only the second is stored give doneQues size 1 and undoneQues
	 * size 2. Clearing first keeps repeated loads from duplicating items.
	 */
	private void splitByDone(List<ExamItem> questions) {
		doneQues.clear();
		undoneQues.clear();
		for (ExamItem item : questions) {
			if(dao.hasQues(uid, item.itemId)) {
				item.difficulty = 1;
				doneQues.add(item);
			}else {
				item.difficulty = 2;
				undoneQues.add(item);
			}
		}
	}
	
	/**
	 * Switches lists in memory without a new query. adapter3 must already exist, which happens
	 * only after the first onLoaded. An unknown tab leaves the adapter's questions as they are but
	 * still notifies it.
	 */
	public void showTab(int tab) {
		this.quesType = tab;
		switch (quesType) {
		case 0:
			this.adapter3.setQuestions(ques);
			break;
		case 1:
			this.adapter3.setQuestions(doneQues);
			break;
		case 2:
			this.adapter3.setQuestions(undoneQues);
			break;
		}
		setOrNotifyAdapter(adapter3);
	}
}
