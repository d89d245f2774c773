/*
 * Shows the user's questions, either for all books or for the one given by the "bookid" extra.
 * Rows from the local database are shown first through loadLocalData. When connected and
 * NetworkStatus.isOnline is false, loadNetData also requests an index range from the server.
 * FaqListListener hands those rows to FaqSync on a worker thread, and FaqSync's message 1 to
 * FaqListHandler reloads the local list. The fields pageIndex, pageSize and loadMode are shared
 * with the listener classes and drive paging and the offline fallback.
 */
package com.obdera.cnedu.ebook.faq.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.NetworkStatus;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.AppBaseActivity;
import com.obdera.cnedu.ebook.app.ui.ModelApplication;
import com.obdera.cnedu.ebook.faq.adapter.FaqListAdapter;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.entity.FaqAnswer;
import com.obdera.cnedu.ebook.faq.request.FaqCountRequest;
import com.obdera.cnedu.ebook.faq.request.FaqListRequest;
import com.obdera.cnedu.ebook.faq.request.FaqReadStatusRequest;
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

public class FaqListAct extends AppBaseActivity implements XListView.XListViewListener {
	private ImageView backButton;
	private TextView titleText;
	XListView listView;
	LinearLayout listLayout;
	FaqListAdapter adapter;
	/**
	 * pageIndex is the 1-based start of the next range that load-more requests; FaqListListener
	 * advances it by 10 after a successful load-more.
	 */
	int pageIndex = 1;
	/**
	 * pageSize is the row limit for local queries. After a load-more succeeds it becomes pageIndex
	 * + 9: pageIndex 1 turns into 11 and pageSize into 20.
	 */
	int pageSize = 10;
	private final int MODE_REFRESH = 0; // 下拉刷新
	private final int MODE_LOAD_MORE = 1; // 上拉加载
	private final int MODE_IDLE = 2; // 空闲模式

	/**
	 * The listener classes compare loadMode with the literals 1 and 2 rather than these constants,
	 * so the numeric values must stay as they are.
	 */
	int loadMode = MODE_IDLE;
	private RelativeLayout titleLayout;
	private LinearLayout loadingLayout;
	private TextView loadingText;
	private ImageView loadingImage;
	/** 当前查看的书籍ID */
	private String bookId;
	/**
	 * Runs FaqListHandler's reload message and the delayed empty-view task; onDestroy removes
	 * everything still pending on it.
	 */
	Handler handler = new FaqListHandler(this);
	/**
	 * The list currently shown. Each loadLocalData replaces it, and the item-click listener and
	 * the empty-view task read it.
	 */
	List<Faq> faqList;
	private ProgressDialog progressDialog;
	private String userType;
	private ModelApplication app;
	private FaqDao dbHelper;
	/** 提问列表请求成功监听 */
	Response.Listener<List<Faq>> faqListListener = new FaqListListener(this);
	/** 网络请求失败 */
	Response.ErrorListener errorListener =new FaqListErrorListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info("life", "onCreate");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.info("life", "onStart");
	}

	/**
	 * @see com.obdera.cnedu.ebook.app.ui.AppBaseActivity#initContentView()
	 */
	@Override
	protected void initContentView() {
		super.initContentView();
		setContentView(R.layout.activity_faq_list);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.info("life", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.info("life", "onStop");
	}

	@Override
	protected void initData() {
		super.initData();
		dbHelper = new FaqDao(this);
		// 启动线程请求提问数量
		startCountThread();
	}

	/**
	 * @see com.obdera.cnedu.ebook.app.ui.AppBaseActivity#initView()
	 */
	@Override
	protected void initView() {
		super.initView();
		titleLayout = (RelativeLayout)findViewById(R.id.faq_list_title);
		backButton = (ImageView)titleLayout.findViewById(R.id.iv_title_left);
		// Clicks on the back arrow are routed to onClick below.
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		titleText = (TextView)titleLayout.findViewById(R.id.tv_title_middle);
		titleText.setText(R.string.my_faq);


		listView = (XListView)findViewById(R.id.faq_list);
		listLayout = (LinearLayout)findViewById(R.id.no_data_lay);
		// The no-data layout stays hidden until loadLocalData finds nothing and the delayed check
		// confirms the list is still empty.
		listLayout.setVisibility(View.INVISIBLE);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until loadLocalData finds at least 10 rows.
		listView.setPullLoadEnable(false);

		loadingLayout = (LinearLayout)findViewById(R.id.ll_progress_all);
		loadingImage = (ImageView)findViewById(R.id.iv_loading);
		loadingText = (TextView)findViewById(R.id.tv_loading_text);

		// An empty bookId means questions for all books.
		bookId = getIntent().getStringExtra("bookid");

		app = (ModelApplication)getApplication();
		// 加载转圈动画

		showLoading();
		// 从本地数据库加载数据
		loadLocalData();
		// 联网加载数据
		if (NetworkUtil.isConnected(getApplicationContext())
				&& !NetworkStatus.isOnline(getApplicationContext())) {
			// The first network load counts as load-more, so a failure falls back to reading more
			// local rows. It requests indexes pageIndex to pageIndex + 9, which is 1 to 10 at
			// start.
			loadMode = MODE_LOAD_MORE;
			loadNetData(pageIndex, pageIndex + 10 - 1);
		} else {
			hideLoading();
		}

	}

	@Override
	protected void onResume() {
		Logger.info("life", "onResume");
		super.onResume();
	}

	@Override
	protected void onRestart() {
		Logger.info("life", "onRestart");
		super.onRestart();
		// 从本地数据库加载数据
		loadLocalData();
		// 联网加载数据
		if (NetworkUtil.isConnected(getApplicationContext())
				&& !NetworkStatus.isOnline(getApplicationContext())) {
			// The already-loaded span is requested again in one call: with pageSize 20, pageIndex
			// becomes 11 and rows 1 to 20 are fetched.
			pageIndex = pageSize - 9;
			loadNetData(1, pageSize);
		}
	}

	/**
	 * @see com.obdera.cnedu.ebook.app.ui.AppBaseActivity#initListener()
	 */
	@Override
	protected void initListener() {
		super.initListener();
		listView.setOnItemClickListener(new FaqItemClickListener(this));
	}

	/**
	 * @see com.obdera.cnedu.ebook.app.ui.AppBaseActivity#initExtra()
	 */
	@Override
	protected void initExtra() {
		super.initExtra();
	}

	/**
	 * @see com.obdera.cnedu.ebook.app.ui.AppBaseActivity#initFinish()
	 */
	@Override
	protected void initFinish() {
		super.initFinish();
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			activity.overridePendingTransition(R.anim.activity_anim,
					R.anim.activity_right_in);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The refresh header is stopped at once, and rows 1 to 10 are requested whatever the
		// current paging.
		listView.stopRefresh();
		loadMode = MODE_REFRESH;
		loadNetData(1, 10);
	}

	@Override
	public void onLoadMore() {
		loadMode = MODE_LOAD_MORE;
		// Requests the ten rows starting at pageIndex, for example 11 to 20 after one successful
		// load-more.
		loadNetData(pageIndex, pageIndex + 10 - 1);
	}
	/** 刷新列表适配器 */
	private void updateAdapter() {
		// userType is "0" for all books and "1" for one book. It is fixed when the adapter is
		// first created, so a later bookId from onNewIntent does not change it.
		if (adapter == null) {
			if (StringUtil.isEmpty(bookId)) {
				userType = "0";
			} else {
				userType = "1";
			}
			adapter = new FaqListAdapter(FaqListAct.this, faqList, userType);
			listView.setAdapter(adapter);
		} else {
			adapter.setFaqs(faqList);
		}
		listView.setFootHintViewVisi(View.GONE);
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * 从本地加载数据
	 */
	final void loadLocalData() {
		// Both queries take pageSize as a string row limit.
		if (StringUtil.isEmpty(bookId)) {
			Logger.info(TAG, "method...getLocalDbData all");
			// 从本地数据库查询全部数据
			faqList = dbHelper.queryAll(String.valueOf(pageSize));
		} else {
			Logger.info(TAG, "method...getLocalDbData bookId = " + bookId);
			// 从本地数据库查询完全匹配数据
			faqList = dbHelper.queryByBook(bookId, String.valueOf(pageSize));
		}

		// 刷新列表
		if (faqList != null) {
			Logger.info(TAG, "getLocalDbData list.size = " + faqList.size());
			// If the rows come back no more than pageSize - 10, pageSize shrinks by 10. With
			// pageSize 20 and 8 rows, 8 ≤ 10, so pageSize becomes 10.
			if (faqList.size() <= pageSize - 10) {
				pageSize -= 10;
			}
			if (faqList.size() >= 10) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			updateAdapter();

			listLayout.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setPullLoadEnable(false);
			// A null result hides the list and shows the no-data layout after two seconds, unless
			// faqList has been filled by then.
			handler.postDelayed(new FaqEmptyViewRunnable(this), 2000);
			listView.setVisibility(View.INVISIBLE);
		}
	}
	/**  检查更新列表信息 */
	private void loadNetData(int startIndex, int endIndex) {
		Logger.info(TAG, "method...getListDataFromNet startIndex = "
				+ startIndex + " endIndex = " + endIndex);
		if (NetworkUtil.isConnected(getApplicationContext())
				&& !NetworkStatus.isOnline(getApplicationContext())) {
			String submitTime = DateUtil.formatDate(new Date());
			String pKey = null;

			// pkey is the MD5 of uid, time and the personal key; the same time string is sent as
			// "time".
			pKey = Md5Util.md5(PageExtra.getUid() + submitTime
					+ PathConfig.getPersonalKey());

			String faqListUrl = PathConfig.getMemberApi()
					+ "/newApi/bookshop/faq/getQueListByUid.shtm";
			FaqListRequest request = new FaqListRequest(faqListUrl,
					faqListListener, errorListener);
			Map<String, String> params = null;
			try {
				// The parameters go into the map that getParams returns. An AuthFailureError is
				// only printed, and the request is still queued.
				params = request.getParams();
				params.put("pkey", pKey);
				params.put("time", submitTime);
				params.put("uid", PageExtra.getUid());
				if (!StringUtil.isEmpty(bookId)) {
					params.put("productID", bookId);
				}
				params.put("startIndex", String.valueOf(startIndex));
				params.put("endIndex", String.valueOf(endIndex));

				Logger.info(TAG,
						"FaqGetAllListRequest url = "
								+ StringUtil.buildUrl(faqListUrl, params));
			} catch (AuthFailureError e) {
				e.printStackTrace();
			}
			BaseApplication.getInstance().getRequestQueue().add(request);
		} else {
			// Offline: the indicators are stopped. A load-more adds 10 to pageSize and rereads the
			// local database, a refresh shows a please-go-online toast, and the mode goes back to
			// idle.
			hideLoading();
			listView.stopLoadMore();
			listView.setRefreshTime();
			dismissProgress();
			if (loadMode == MODE_LOAD_MORE) {
				pageSize += 10;
				loadLocalData();
			} else if (loadMode == MODE_REFRESH) {
				FileUtils.showToast(getApplicationContext(),
						R.drawable.tips_warning, R.string.please_online_fault);
			}
			loadMode = MODE_IDLE;
		}
	}
	/**
	 * 最新的Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.info(TAG, "onNewIntent");
		String _bookId = intent.getStringExtra("bookid");
		// 非空判断、避免取得的bookId和当前显示的bookId一致时刷新
		if (!StringUtil.isEmpty(_bookId) && !_bookId.equals(bookId)) {
			// Only a non-empty bookId that differs from the current one resets pageSize to 10 and
			// replaces bookId; this method does not reload the list itself.
			pageSize = 10;
			bookId = _bookId;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The custom transition runs only when all books are being shown.
		if (StringUtil.isEmpty(bookId)) {
			activity.overridePendingTransition(R.anim.activity_anim,
					R.anim.activity_right_in);
		}
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info("life", "onDestroy");
		listView.release();
		new FaqListThread(this).start();
		
		// Dropping all pending callbacks keeps the delayed empty-view task and any reload message
		// from touching views after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 更新上传阅读状态——使用volley
	 */
	final void uploadReadStatus() {
		// Gathers the local rows whose read flag is 0, joins their faqIds and posts them with a
		// signed request. A logged-out user, a null or empty list, or a query exception returns
		// without sending.
		if (!PageExtra.isLogin()) {
			// 退出登录不更新阅读状态
			return;
		}
		List<Faq> upList = null;
		try {
			// 检查数据库中是否存在已读为0的数据
			upList = dbHelper.queryUnreadList();
			if (upList == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		StringBuilder builder = new StringBuilder();
		int size = upList.size();
		if (size == 0) {
			return;
		}
		// The ids are joined with commas and no trailing comma: 12, 15 and 20 become "12,15,20".
		for (int i = 0; i < size; i++) {
			builder.append(upList.get(i).getFaqId());
			if (i != size - 1) {
				builder.append(",");
			}
		}
		// 检查网络
		if (NetworkUtil.isConnected(activity.getApplicationContext())
				&& !NetworkStatus.isOnline(activity.getApplicationContext())) {
			// Here pkey is the MD5 of the id string, the time and the personal key, not of the
			// uid.
			String submitTime = DateUtil.formatDate(new Date());
			String pKey = Md5Util.md5(builder.toString() + submitTime
					+ PathConfig.getPersonalKey());
			String url = PathConfig.getMemberApi()
					+ "/newApi/bookshop/faq/updateReadStaus.shtm";
			FaqReadStatusRequest request = new FaqReadStatusRequest(url,
					new StringResponseListener(this,upList),new FaqListActReadStatusErrorListener(this));

			try {
				Map<String, String> params = request.getParams();
				params.put("pkey", pKey);
				params.put("time", submitTime);
				params.put("faqIDs", builder.toString());
			} catch (AuthFailureError e) {
				e.printStackTrace();
			}
			BaseApplication.getInstance().getRequestQueue().add(request);
		}

	}

	/**
	 * 解析上传阅读状态结果
	 */
	void handleUpdateResult(List<Faq> upList, String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String msg = jsonObject.optString("msg");
			String code = jsonObject.optString("code");
			// Only code "1" marks each uploaded faq as read in the local database. Otherwise msg
			// is logged; malformed JSON is printed, and nothing changes in either case.
			if ("1".equals(code)) {
				// 上传阅读状态成功时，将本地数据库中阅读状态全部更新为已读
				for (Faq faq : upList) {
					dbHelper.markRead(faq.getFaqId());
				}
			} else {
				Logger.info(TAG, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 回答数量请求成功监听 */
	Response.Listener<List<FaqAnswer>> faqCountListener = new FaqCountListener(this);

	/**
	 * 获取提问数量
	 */
	final void requestFaqCount() {
		// The count is requested only when connected, NetworkStatus.isOnline is false and the user
		// is logged in. Its parameters are built into the query string with buildUrl, signed like
		// the list request.
		if (NetworkUtil.isConnected(activity)
				&& !NetworkStatus.isOnline(activity)
				 && PageExtra.isLogin()
				) {
			Logger.debug("main", "TimeTask");

			String submitTime = DateUtil.formatDate(new Date());
			String pKey = Md5Util.md5(PageExtra.getUid() + submitTime
					+ PathConfig.getPersonalKey());

			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", PageExtra.getUid());
			params.put("pkey", pKey);
			params.put("time", submitTime);
			String countUrl = StringUtil.buildUrl(PathConfig.getMemberApi()
					+ "/newApi/bookshop/faq/getFaqCnt.shtm", params);
			FaqCountRequest request = new FaqCountRequest(countUrl, faqCountListener,
					new FaqCountErrorListener(this));
			BaseApplication.getInstance().getRequestQueue().add(request);
		}
	}

	/** 请求提问数量的线程 */
	private void startCountThread() {
		new FaqCountThread(this).start();
	}

	/**
	 * 显示加载动画
	 */
	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingText.setText("正在加载中...");
		// Rotates the image around its own center, one turn per second, with a repeat count of
		// Integer.MAX_VALUE.
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Integer.MAX_VALUE);
		loadingImage.startAnimation(animation);
	}

	/**
	 * 隐藏加载动画
	 */
	final void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		loadingImage.clearAnimation();
	}
}
