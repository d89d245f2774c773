/*
 * Question list holder on the question list layout. Each setter keeps its value and forwards it to
 * the inner list, cast to AllQuesXListHolder, so the layout's exam_xlist must be of that type.
 * showTab switches tabs in memory, while reloadList refreshes the list.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.content.Context;
import android.widget.AdapterView;

import com.obdera.cnedu.ebook.R;

public class ExamQuesHolder extends ExamXListHolder {

	private String uid;
	private String queryId;
	private int queryType;
	private int showType;
	private int quesType;

	public ExamQuesHolder(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// Set before super.initView, which inflates layoutId and looks up the list inside it.
		layoutId = R.layout.holder_exam_ques_list;
		super.initView();
	}

	public void setUid(String uid) {
		this.uid = uid;
		((AllQuesXListHolder) this.list).setUid(uid);
	}

	public void setQueryID(String queryId) {
		this.queryId = queryId;
		((AllQuesXListHolder) this.list).setQueryID(queryId);
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
		((AllQuesXListHolder) this.list).setQueryType(queryType);
	}

	public void setShowType(int showType) {
		this.showType = showType;
		((AllQuesXListHolder) this.list).setShowType(showType);
	}

	public int getShowType() {
		return this.showType;
	}

	public int getQuesType() {
		return this.quesType;
	}

	public void setQuesType(int quesType) {
		this.quesType = quesType;
		((AllQuesXListHolder) this.list).setQuesType(quesType);
	}

	public void showTab(int tab) {
		((AllQuesXListHolder) this.list).showTab(tab);
	}

	public int getQuesCnt() {
		return this.list.getAdapter().getCount() - 2;
	}

	public void setOnItemClick(AdapterView.OnItemClickListener listener) {
		this.list.setOnItemClickListener(listener);
	}

	public void reloadList() {
		this.list.triggerRefresh();
	}
}
