/*
 * Adds to ListView a header that grows as the user pulls down at the top, and a clickable footer
 * hint for loading more. onTouchEvent follows the finger's raw Y to resize the header and to add
 * up upward pulls at the bottom. On release it starts a refresh or a load if the pull passed its
 * threshold. Each start calls the listener once and keeps its flag set until stopRefresh,
 * stopLoadMore, resetFooter or an enable setter clears it.
 */
package com.obdera.cnedu.ebook.view.xlist;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新, 上拉(或点底部)加载更多的 ListView. 固定有一个头(刷新提示)和一个脚(加载提示),
 * 所以适配器的行号要减 1.
 */
public class XListView extends ListView {

	/** 刷新/加载更多回调 */
	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 同 XListViewListener */
	public interface IXListViewListener extends XListViewListener {
	}

	private static final String HEADER_NORMAL = "下拉刷新";
	private static final String HEADER_READY = "松开刷新数据";
	private static final String LOADING = "正在加载...";
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_READY = "松开载入更多";
	/** 下拉阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	private XListViewListener listener;
	private LinearLayout headerView;
	private TextView headerHint;
	private TextView headerTime;
	private TextView footerHint;
	/** 头部拉出这么高就刷新 */
	private int refreshHeight;
	/** 上拉这么多就加载更多 */
	private int loadDelta;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad;
	private boolean refreshing;
	private boolean loadingMore;
	/**
	 * -1 means no finger position is held; onTouchEvent takes the current raw Y when it sees -1.
	 */
	private float lastY = -1;
	/**
	 * Total upward movement while the footer is the last visible row; reset on DOWN and on
	 * release.
	 */
	private float pullUpDistance;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// At density 2 these are 120 px for the header and 100 px for the pull-up.
		refreshHeight = dp(60);
		loadDelta = dp(50);

		// 头: 提示 + 更新时间, 平时高 0
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// A height of 0 hides the header; touch handling and the refresh methods change this
		// layout height directly.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		headerHint = new TextView(context);
		headerHint.setText(HEADER_NORMAL);
		headerView.addView(headerHint);
		headerTime = new TextView(context);
		headerTime.setVisibility(View.GONE);
		headerView.addView(headerTime);
		headerView.setPadding(0, 0, 0, dp(10));
		// Header and footer are non-selectable rows, and ListView's getCount and positions include
		// them.
		addHeaderView(headerView, null, false);

		// 脚: 加载提示, 可点
		LinearLayout footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER_HORIZONTAL);
		footerHint = new TextView(context);
		footerHint.setGravity(Gravity.CENTER);
		footerHint.setMinHeight(dp(48));
		footerHint.setText(FOOTER_NORMAL);
		footerHint.setVisibility(View.GONE);
		footerHint.setOnClickListener(new FooterClickListener(this));
		footerView.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerView, null, false);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	/** 下拉刷新开关 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			stopRefresh();
		}
	}

	/** 加载更多开关, 关时不显示底部提示 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		loadingMore = false;
		footerHint.setText(FOOTER_NORMAL);
		// Also ends any load in progress without notifying the listener.
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 底部提示的显示, 下次上拉或加载结束时会再显示 */
	public void setFootHintViewVisi(int visibility) {
		footerHint.setVisibility(visibility);
	}

	/** 显示正在刷新, 不回调 */
	public void startRefreshing() {
		refreshing = true;
		headerHint.setText(LOADING);
		// The header stays at the refresh height until stopRefresh.
		setHeaderHeight(refreshHeight);
	}

	/** 显示正在刷新并回调 onRefresh */
	public void triggerRefresh() {
		startRefreshing();
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText(HEADER_NORMAL);
		setHeaderHeight(0);
	}

	/** 开始加载更多并回调 onLoadMore */
	void startLoadMore() {
		// Taps or releases while a load runs do nothing, so onLoadMore is called once per load.
		if (!enablePullLoad || loadingMore) {
			return;
		}
		loadingMore = true;
		footerHint.setText(LOADING);
		footerHint.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			resetFooter();
		}
	}

	/** 底部回到"查看更多" */
	public void resetFooter() {
		loadingMore = false;
		pullUpDistance = 0;
		footerHint.setText(FOOTER_NORMAL);
		footerHint.setVisibility(enablePullLoad ? View.VISIBLE : View.GONE);
	}

	/** 更新时间显示为现在 */
	public void setRefreshTime() {
		// Formatted in the default locale and time zone.
		headerTime.setText("最近更新: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		headerTime.setVisibility(View.VISIBLE);
	}

	/** 页面销毁时调用, 不再回调 */
	public void release() {
		// States still change after this; only the callbacks stop.
		listener = null;
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
		// Negative heights clamp to 0, so pushing the header up past closed leaves it closed.
		params.height = Math.max(0, height);
		headerView.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only at the top. The header grows by the move divided by 1.8, so a 90 px move adds
			// 50 px, and an upward move shrinks a header that is already open. setSelection(0)
			// keeps the header row at the top.
			if (enablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 顶部下拉, 头跟着拉出
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!refreshing) {
					// While refreshing, the hint keeps the loading text.
					headerHint.setText(getHeaderHeight() > refreshHeight ? HEADER_READY : HEADER_NORMAL);
				}
				setSelection(0);
			} else if (enablePullLoad && !loadingMore && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 底部上拉
				pullUpDistance -= deltaY;
				// Past loadDelta the hint shows the ready text, even if it was hidden.
				if (pullUpDistance > loadDelta) {
					footerHint.setText(FOOTER_READY);
					footerHint.setVisibility(View.VISIBLE);
				}
			}
			break;
		default: // 抬起或取消
			// Every action other than DOWN and MOVE ends here and drops the held Y.
			lastY = -1;
			// A header pulled past the threshold starts one refresh. The header then rests at the
			// refresh height while refreshing and collapses otherwise, so a short pull released
			// during a refresh snaps back to the refresh height.
			if (enablePullRefresh && getHeaderHeight() > 0) {
				if (!refreshing && getHeaderHeight() > refreshHeight) {
					triggerRefresh();
				}
				setHeaderHeight(refreshing ? refreshHeight : 0);
			}
			if (pullUpDistance > loadDelta) {
				startLoadMore();
			}
			pullUpDistance = 0;
			break;
		}
		// The list's own scrolling and clicks still run for every event.
		return super.onTouchEvent(ev);
	}
}
