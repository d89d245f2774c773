/*
 * Wraps a BaseExamXList from an inflated layout together with an empty-state panel and switches
 * between the two. It registers as the list's refresh-complete and adapter-reload callback.
 * Whenever the list sets or notifies its adapter, or a refresh finishes, it shows the list if it
 * has rows and the empty panel otherwise. Callers take the inflated tree from getView, since this
 * ViewGroup lays out no children of its own.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.model.presenter.ViewProvider;
import com.obdera.cnedu.ebook.exam.model.view.listener.RefreshListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.ReloadListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.StartListener;

public class ExamXListHolder extends ViewGroup implements ViewProvider, RefreshListener, ReloadListener {
	
	protected Context context;
	/**
	 * Subclasses may change layoutId in an initView override before calling super. The layout must
	 * contain exam_xlist, exam_list_container, exam_no_ques and both tip TextViews.
	 */
	protected int layoutId = R.layout.holder_exam_list;
	protected BaseExamXList list;
	private View rootView;
	private LinearLayout container;
	private RelativeLayout noQuesLayout;	// if no questions
	private TextView noQuesText, noQuesText1;
	private StartListener listRefreshListener;
	
	public ExamXListHolder(Context context) {
		super(context);
		this.context = context;
		// Only this constructor stores context before initView; the other constructors leave the
		// field null.
		initView();
	}

	public ExamXListHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ExamXListHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	protected void initView() {
		// Inflates with getContext() rather than the context field, so it works from every
		// constructor.
		rootView = View.inflate(getContext(), layoutId, null);
		list = (BaseExamXList) rootView.findViewById(R.id.exam_xlist);
		list.setRefreshCompleteCallback(this);
		list.setSetOrNotifyAdapterCallback(this);
		container = (LinearLayout) rootView
				.findViewById(R.id.exam_list_container);
		noQuesLayout = (RelativeLayout) rootView
				.findViewById(R.id.exam_no_ques);
		noQuesText = (TextView) rootView.findViewById(R.id.exam_tv_no_ques);
		noQuesText1 = (TextView) rootView.findViewById(R.id.exam_tv_no_ques1);
		showList();
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
	}
	
	public void setListRefreshCompleteCallback(StartListener callback) {
		this.listRefreshListener = callback;
	}
	
	/**
	 * Called from the list's finishRefresh right after the delayed stop is posted. It updates the
	 * empty state first, then tells the outside listener.
	 */
	@Override
	public void onRefresh() {
		if (list.isListEmpty()) {
			showEmpty();
		} else {
			showList();
		}
		if(listRefreshListener != null) {
			listRefreshListener.onListRefreshed();
		}
	}
	
	public void setTip(String tip) {
		noQuesText.setText(tip);
	}
	
	public void setTip1(String tip) {
		noQuesText1.setText(tip);
	}

	public void showList() {
		container.setVisibility(View.VISIBLE);
		noQuesLayout.setVisibility(View.GONE);
	}

	public void showEmpty() {
		// INVISIBLE hides the container but keeps its space in the layout, unlike the GONE used
		// for the empty panel in showList.
		container.setVisibility(View.INVISIBLE);
		noQuesLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starts a refresh in code through the list's own onRefresh, which shows the refreshing state
	 * and calls loadData.
	 */
	public void refresh() {
		this.list.onRefresh();
	}
	
	@Override
	public void onReload() {
		if (list.isListEmpty()) {
			showEmpty();
		} else {
			showList();
		}
	}
	
	public Object getItem(int position) {
		return list.getItemAtPosition(position);
	}
}
