/*
 * Shows the user's question-and-answer list, either for all books or, once setBookId supplies an
 * id, for a single book. The screen is filled from the local FaqDao. loadFromNet posts a paged
 * Volley request, FaqListResponseListener hands the rows to a FaqSync thread, and
 * FaqListFragmentHandler reloads from the database when it receives message 1. startIndex,
 * endIndex and loadState are shared with the listener classes in this package, which move the page
 * forward on success and widen the local window on failure. onActivityCreated creates the DAO
 * before the views, and onDestroy starts a FaqSyncThread.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.NetworkStatus;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.ModelApplication;
import com.obdera.cnedu.ebook.faq.adapter.FaqListAdapter;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.entity.FaqAnswer;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.cnedu.ebook.faq.request.FaqCountRequest;
import com.obdera.cnedu.ebook.faq.request.FaqListRequest;
import com.obdera.cnedu.ebook.faq.request.FaqReadStatusRequest;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.view.xlist.XListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtil;
import com.obdera.lib.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答列表
 */
@SuppressLint("ValidFragment")
public class FaqListFragment extends Fragment implements
		XListView.XListViewListener {
	/**
	 * Rows currently displayed, as returned by the last database query, or null when that query
	 * returned null. The item click listener and EmptyViewRunnable read it directly.
	 */
	List<Faq> faqList;
	FaqListAdapter adapter;
	private TextView titleText;
	private RelativeLayout titleLayout;
	private ImageView titleLeftIcon;
	XListView listView;
	LinearLayout noDataLayout;
	private ProgressDialog progressDialog;
	private LinearLayout progressLayout;
	private ImageView loadingIcon;
	private TextView loadingText;
	private ModelApplication app;
	/**
	 * "0" when no book id is set and "1" otherwise. It is passed to the adapter only when the
	 * adapter is created.
	 */
	private String localFlag;
	private FaqDao dbHelper;
	private String bookId;

	// 0刷新1加载更多2不属于这两种状态
	private final int refreshState = 0;
	private final int loadMoreState = 1;
	private final int idleState = 2;
	/**
	 * The response and error listeners read and reset this by comparing it with the literals 1 and
	 * 2, not with these constants.
	 */
	int loadState = idleState;
	/**
	 * startIndex and endIndex are 1-based, inclusive row bounds sent to the server. endIndex also
	 * caps how many rows the local query returns. The first page is rows 1 to 10.
	 */
	int startIndex = 1;
	int endIndex = 10;
	Context context;
	View rootView;
	String tag = "FaqListActivity";
	Response.Listener<List<Faq>> listResponseListener = new FaqListResponseListener(
			this);
	Response.ErrorListener errorListener = new LoadErrorListener(this);
	MainActivity mainActivity;
	Handler handler = new FaqListFragmentHandler(this);
	Response.Listener<List<FaqAnswer>> countListener = new AnswerCountListener(
			this);
	/**
	 * With this constructor, context and mainActivity stay null until onActivityCreated and
	 * onResume fill them from getActivity().
	 */
	public FaqListFragment() {
		super();
	}

	public FaqListFragment(Context context) {
		super();
		// The context must be a MainActivity, or this cast throws.
		this.mainActivity = (MainActivity) context;
		this.context = context;
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.info(tag, "onStart");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed when the no-argument constructor was used, because initDbHelper and the views use
		// context.
		if (context == null) context = getActivity();
		initDbHelper();
		initViews();
		initListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.info(tag, "onCreateView");
		rootView = inflater.inflate(R.layout.activity_faq_list, container,
				false);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info(tag, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.info(tag, "onStop");
	}

	protected void initDbHelper() {
		dbHelper = new FaqDao(context);
		// 开启线程，获取问答数量
		startFaqCountTask();
	}

	public void setBookId(String bookId) {
		if (this.bookId != bookId) {
			this.bookId = bookId;
			// Before onActivityCreated there is no DAO and there are no views, so only the id is
			// stored.
			if (dbHelper != null) {
				loadLocalData();
				// Points startIndex at the last page of the current window. With endIndex 30,
				// startIndex becomes 21, while the request still asks for rows 1 to 30.
				startIndex = endIndex - 9;
				loadFromNet(1, endIndex);
			}
		}
	}

	protected void initViews() {
		titleLayout = (RelativeLayout) rootView
				.findViewById(R.id.faq_list_title);
		titleLeftIcon = (ImageView) titleLayout
				.findViewById(R.id.iv_title_left);
		titleLeftIcon.setOnClickListener(new  TitleBackClickListener(this));
		titleLeftIcon.setVisibility(View.VISIBLE);
		titleText = (TextView) titleLayout
				.findViewById(R.id.tv_title_middle);
		titleText.setText(R.string.my_faq);

		listView = (XListView) rootView.findViewById(R.id.faq_list);

		noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data_lay);
		noDataLayout.setVisibility(View.INVISIBLE);

		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);

		progressLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_progress_all);
		loadingIcon = (ImageView) rootView.findViewById(R.id.iv_loading);
		loadingText = (TextView) rootView.findViewById(R.id.tv_loading_text);
		app = (ModelApplication)getActivity().getApplicationContext();
		// loadState is set to load-more here. If a later loadFromNet takes its offline path, it
		// therefore widens endIndex by 10 and rereads the database instead of showing a toast.
		if (NetworkUtil.isNetworkConnected(context)
				&& !NetworkStatus.isOnline(context)) {
			loadState = loadMoreState;
		}
	}

	@Override
	public void onResume() {
		Logger.info(tag, "onResume");
		super.onResume();
		if (mainActivity == null) {
			mainActivity = (MainActivity) getActivity();
		}
		// Loads only when tab index 3 is current. It shows the spinner, fills the list from the
		// database, then fetches rows 1 to endIndex if the network test passes; otherwise it hides
		// the spinner at once.
		if (mainActivity.getCurrentTab() == 3) {
			showLoading();
			loadLocalData();
			if (NetworkUtil.isNetworkConnected(context)
					&& !NetworkStatus.isOnline(context)) {
				startIndex = endIndex - 9;
				loadFromNet(1, endIndex);
			} else {
				hideLoading();
			}
		}
	}

	protected void initListeners() {
		listView.setOnItemClickListener(new FaqListFragmentItemClickListener(this));
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh requests the first ten rows. The list on screen changes only when the
		// handler reloads from the database.
		listView.resetFooter();
		loadState = refreshState;
		loadFromNet(1, 10);
	}

	@Override
	public void onLoadMore() {
		// Requests the ten rows starting at startIndex, for example 11 to 20 after the first page.
		// FaqListResponseListener moves the indices forward only for a non-empty reply.
		loadState = loadMoreState;
		loadFromNet(startIndex, startIndex + 10 - 1);
	}

	private void refreshAdapter() {
		// A new adapter is built when none exists or the list view has none. The flag is taken
		// from the current bookId at that moment. Otherwise the existing adapter just receives the
		// new list.
		if (adapter == null || listView.getAdapter() == null) {
			if (StringUtil.isEmpty(bookId)) {
				localFlag = "0";
			} else {
				localFlag = "1";
			}
			adapter = new FaqListAdapter(context, faqList, localFlag);
			listView.setAdapter(adapter);
		} else {
			adapter.setFaqs(faqList);
		}

		listView.setFootHintViewVisi(View.GONE);
	}

	final void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * 加载本地数据库数据
	 */
	final void loadLocalData() {
		// Passing endIndex as the row limit makes the shown window grow as pages are loaded.
		if (StringUtil.isEmpty(bookId)) {
			Logger.print(tag, "method...getLocalDbData all");
			faqList = dbHelper.queryAll(String.valueOf(endIndex));
		} else {
			Logger.print(tag, "method...getLocalDbData bookId = " + bookId);
			faqList = dbHelper.queryByBook(bookId, String.valueOf(endIndex));
		}

		if (faqList != null) {
			Logger.print(tag, "getLocalDbData list.size = " + faqList.size());
			// Shrinks the window when the database holds no more rows than the previous window.
			// For example, endIndex 30 with 18 rows becomes 20.
			if (faqList.size() <= endIndex - 10) {
				endIndex -= 10;
			}
			// Ten or more rows enable pull-to-load-more; fewer rows disable it.
			if (faqList.size() >= 10) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			refreshAdapter();
			noDataLayout.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setPullLoadEnable(false);
			// The list view is hidden now. After 2000 ms, EmptyViewRunnable decides whether to
			// show the empty layout.
			handler.postDelayed(new EmptyViewRunnable(this), 2000);
			listView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 加载网络数据
	 *
	 * @param startIndex
	 * @param endIndex
	 */
	private void loadFromNet(int startIndex, int endIndex) {
		Logger.print(tag, "method...getListDataFromNet startIndex = "
				+ startIndex + " endIndex = " + endIndex);
		// Offline path. It stops every spinner; in load-more state it widens endIndex by 10 and
		// rereads the database, and in refresh state it shows a toast. loadState returns to idle
		// in every case.
		if (!NetworkUtil.isNetworkConnected(context)
				|| NetworkStatus.isOnline(context)) {
			hideLoading();
			listView.stopRefresh();
			listView.stopLoadMore();
			cancelProgress();
			if (loadState == loadMoreState) {
				this.endIndex += 10;
				loadLocalData();
			} else if (loadState == refreshState) {
				FileUtils.showToast(context,
						R.drawable.tips_warning,
						R.string.please_online_fault);
			}
			loadState = idleState;
			return;
		}

		String time = DateUtil.formatDate(new Date());
		// The signature is an MD5 of uid, timestamp and personal key. The same time string is sent
		// as a parameter.
		String pkey = Md5Util.encode(PageExtra.getUid() + time
				+ PathConfig.getPersonalKey());
		String url = PathConfig.getMemberApi()
				+ "/newApi/bookshop/faq/getQueListByUid.shtm";
		FaqListRequest request = new FaqListRequest(url, listResponseListener,
				errorListener);
		try {
			Map<String, String> params = request.getParams();
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("uid", PageExtra.getUid());
			if (!StringUtil.isEmpty(bookId)) {
				params.put("productID", bookId);
			}
			params.put("startIndex", String.valueOf(startIndex));
			params.put("endIndex", String.valueOf(endIndex));
			Logger.print(tag, "FaqGetAllListRequest url = "
					+ StringUtil.buildUrl(url, params));
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info(tag, "onDestroy");
		// Releases the list view, starts the sync thread, then drops pending handler work such as
		// a delayed EmptyViewRunnable.
		listView.release();

		new FaqSyncThread(this).start();

		handler.removeCallbacksAndMessages(null);

	}

	/**
	 * 上回已读状态到云端
	 */
	final void uploadReadStatus() {
		// Sends nothing when the user is logged out, the unread query returns null or throws, the
		// list is empty, or the network test fails. For unread ids 4, 7 and 9 it sends faqIDs
		// "4,7,9", signed with an MD5 of that string plus the time and the personal key.
		if (!PageExtra.isLogin()) {
			return;
		}
		List<Faq> list;
		try {
			list = dbHelper.queryUnreadList();
			if (list == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		StringBuilder faqIdList = new StringBuilder();
		int count = list.size();
		if (count == 0)
			return;
		for (int i = 0; i < count; i++) {
			faqIdList.append(list.get(i).getFaqId());
			if (i != count - 1)
				faqIdList.append(",");
		}
		if (!NetworkUtil.isNetworkConnected(context.getApplicationContext())
				|| NetworkStatus.isOnline(context.getApplicationContext())) {
			return;
		}

		String time = DateUtil.formatDate(new Date());
		String pkey = Md5Util.encode(faqIdList.toString() + time
				+ PathConfig.getPersonalKey());
		String url = PathConfig.getMemberApi()
				+ "/newApi/bookshop/faq/updateReadStaus.shtm";

		FaqReadStatusRequest request = new FaqReadStatusRequest(url,
				new FaqUpdateListener(this,list), new ReadStatusErrorListener(this));
		try {
			Map<String, String> params = request.getParams();
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("faqIDs", faqIdList.toString());
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 处理已读网络请求结果
	 */
	void handleReadStatusResult(List<Faq> list, String value) {

		try {
			JSONObject jsonObject = new JSONObject(value);
			String msg = jsonObject.optString("msg");
			// 该批问答均同步成功时，更新数据库为已读
			if ("1".equals(jsonObject.optString("code"))) {
				for (Faq faq : list) {
					dbHelper.markRead(faq.getFaqId());
				}
			} else {
				Logger.print(tag, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 服务器获取问答数量
	 */
	final void requestFaqCount() {
		// Uses the same offline test as loadFromNet and also requires a login. Unlike the list
		// request, its parameters go into the URL query string. Successful results reach
		// AnswerCountListener through countListener.
		if (!NetworkUtil.isNetworkConnected(context)
				|| NetworkStatus.isOnline(context)
				|| !PageExtra.isLogin()) {
			return;
		}
		Logger.debug("main", "TimeTask");
		String time = DateUtil.formatDate(new Date());
		String pkey = Md5Util.encode(PageExtra.getUid() + time
				+ PathConfig.getPersonalKey());
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PageExtra.getUid());
		params.put("pkey", pkey);
		params.put("time", time);

		String url = StringUtil.buildUrl(
				PathConfig.getMemberApi()
						+ "/newApi/bookshop/faq/getFaqCnt.shtm", params);

		FaqCountRequest request = new FaqCountRequest(url, countListener,
				new FaqListFragmentCountErrorListener(this));
		BaseApplication.getInstance().getRequestQueue().add(request);

	}

	/**
	 * 开启线程获取问答数量
	 */
	private void startFaqCountTask() {
		// The thread only enqueues the count request; the Volley request queue then performs the
		// call.
		new FaqListFragmentCountThread(this).start();
	}

	/**
	 * Spins loadingIcon around its centre once per second, repeating Integer.MAX_VALUE times,
	 * until hideLoading clears the animation.
	 */
	private void showLoading() {
		progressLayout.setVisibility(View.VISIBLE);
		loadingText.setText("正在加载中...");
		RotateAnimation animation = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Integer.MAX_VALUE);
		loadingIcon.startAnimation(animation);
	}

	final void hideLoading() {
		progressLayout.setVisibility(View.GONE);
		loadingIcon.clearAnimation();
	}
}
