/*
 * Pull-to-refresh list base. A pull calls onRefresh, which shows the refreshing state and calls
 * loadData, an empty method for subclasses to override. Subclasses pass their data to
 * setOrNotifyAdapter and then call finishRefresh. finishRefresh stops the refresh indicator after
 * a short delay and tells the refresh callback. The first adapter passed is stored and set on the
 * list; later calls only notify the adapter they pass.
 */
package com.obdera.cnedu.ebook.exam.model.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.obdera.cnedu.ebook.exam.model.view.listener.RefreshListener;
import com.obdera.cnedu.ebook.exam.model.view.listener.ReloadListener;
import com.obdera.cnedu.ebook.view.xlist.XListView;

public class BaseExamXList extends XListView implements XListView.XListViewListener {
	
	protected Context context;
	private BaseAdapter adapter;
	private RefreshListener refreshCallback;
	private ReloadListener adapterCallback;
	
	
	public BaseExamXList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BaseExamXList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseExamXList(Context context) {
		super(context);
		init(context);
	}

	
	/**
	 * Only pull-to-refresh is enabled. Load-more is off and its footer hint is hidden, so
	 * onLoadMore is left empty.
	 */
	private void init(Context context) {
		this.context = context;
		setXListViewListener(this);
		setPullLoadEnable(false);
		setPullRefreshEnable(true);
		setFootHintViewVisi(View.GONE);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setDivider(new ColorDrawable(Color.TRANSPARENT));
		setBackgroundColor(Color.WHITE);
		stopRefresh();
	}
	
	public void loadData() {
	}

	@Override
	public void onRefresh() {
		startRefreshing();
		loadData();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * new Handler() binds to the calling thread's looper, so this must run on a thread that has
	 * one. The 500 ms delay keeps the refresh header shown briefly. The callback fires at once,
	 * before the header closes.
	 */
	protected void finishRefresh() {
		Handler handler = new Handler();
		handler.postDelayed(new RefreshRunnable(this), 500);
		if (this.refreshCallback != null)
			this.refreshCallback.onRefresh();
	}

	public void setRefreshCompleteCallback(RefreshListener callback) {
		refreshCallback = callback;
	}

	/**
	 * Once an adapter is stored, the argument is only notified and never set, so a different
	 * adapter passed later does not replace the shown one. The reload callback runs after either
	 * branch.
	 */
	public void setOrNotifyAdapter(BaseAdapter adapter) {
		if(!hasNoAdapter()) { 
			adapter.notifyDataSetChanged();
		}else {
			this.adapter = adapter;
			setAdapter(adapter);
		}
		if(adapterCallback != null) {
			adapterCallback.onReload();
		}
	}
	
	public void setSetOrNotifyAdapterCallback(ReloadListener callback) {
		this.adapterCallback = callback;
	}
	
	protected boolean hasNoAdapter() {
		return adapter == null;
	}

	/**
	 * True when no adapter has been set yet or the stored adapter has no rows.
	 */
	public boolean isListEmpty() {
		return adapter == null || adapter.getCount() <= 0;
	}
}
