/*
 * Drives the startup screen after the base splash delay. It checks external storage, restores the
 * last signed-in user, and then either logs in online or marks the user logged in offline. Next it
 * refreshes the major (class type) list and the recommended apps before choosing the next screen.
 * Control passes through SplashHandler messages and Volley listeners held as fields, each of which
 * calls back into this activity's package-private methods. init must run before onSplashEnd,
 * because it creates the DAOs, the handler and the self-reference that the later steps use.
 * Session data is shared through PageExtra's static setters and getters.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.request.ClassListRequest;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseSplashActivity;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统启动闪屏界面</BR> 功能1：检查SD卡</BR> 功能2：加载账号信息并登录</BR>
 * 功能3：加载专业和推荐应用后进入下个页面。
 */
public class SplashActivity extends AppBaseSplashActivity {

	private com.obdera.cnedu.ebook.shelf.dao.BookShelfDao shelfDao;
	private com.obdera.cnedu.ebook.faq.db.FaqDao faqDao;
	/**
	 * This is the major-list DAO. startLoadingFlow uses it to test whether any majors are stored
	 * locally.
	 */
	private com.obdera.cnedu.ebook.app.database.MajorDao checker;
	/**
	 * Holds saved users. restoreUserInfo reads the last user's record, whose password is stored
	 * encrypted.
	 */
	private com.obdera.cnedu.ebook.app.database.UserDao accountStore;
	private ModelApplication app;
	/**
	 * Created in initHandler. Login checks post messages to it, it is handed to the major save
	 * task, and onDestroy clears its queue.
	 */
	Handler handler;
	/**
	 * A self-reference set in init. It is used as the Context for network and tip calls and is
	 * read by the listeners.
	 */
	SplashActivity activity;
	/**
	 * The user restored from the database, with a decrypted password. It is read by submitLogin,
	 * SplashHandler and SplashLoginListener, and stays null until restoreUserInfo finds a record.
	 */
	com.obdera.cnedu.ebook.app.entity.User userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static delay is set before super.onCreate runs, so it is already in place when the
		// base class starts.
		BaseSplashActivity.splashDelay = 500;
		super.onCreate(savedInstanceState);
	}

	/**
	 * Chooses the login path by posting one message. It posts 110 (online login) when a last uid
	 * exists, its user record restores and the network is connected and not limited. It posts 111
	 * (offline sign-in) when the user restores but the network is unusable, and 112 otherwise.
	 */
	private void checkLoginState() {
		String uid = com.obdera.cnedu.ebook.app.entity.PageExtra.getLastUid();
		// Because && short-circuits, restoreUserInfo is only called for a non-empty uid.
		if (com.obdera.lib.util.StringUtil.isNotEmpty(uid) && restoreUserInfo(uid)) {
			if (com.obdera.lib.util.NetUtil.isConnected(activity)
					&& !com.obdera.cnedu.ebook.app.dialog.NetworkStatus.isLimited(activity)) {
				handler.sendEmptyMessage(110);
			} else {
				handler.sendEmptyMessage(111);
			}
		} else {
			handler.sendEmptyMessage(112);
		}
	}

	/**
	 * 执行下一步的操作：专业数据过期时重新加载专业和推荐应用，没有专业数据时加载专业，否则进入下一页面
	 */
	void startLoadingFlow() {
		// If the update time of the class-type endpoint counts as expired for the 7 passed here,
		// both majors and recommended apps reload. If it is fresh but no majors are stored, only
		// majors load. Otherwise the next screen opens at once. In the first two cases the flow
		// moves on later, from a listener or handler message.
		if (com.obdera.frame.cache.UpdateTime.isExpired(7, "/newApi/bookshop/getClassType.shtm")) {
			loadClassTypes();
			loadRecommendList();
		} else if (!checker.hasMajors()) {
			loadClassTypes();
		} else {
			gotoNextScreen();
		}
	}

	/**
	 * Loads the record for uid into userInfo and swaps its stored password for the decrypted one.
	 * It returns true only when a record exists and decryption does not throw. If decryption
	 * fails, userInfo stays set with the encrypted password and the method returns false.
	 */
	private boolean restoreUserInfo(String uid) {
		boolean success = false;
		userInfo = accountStore.getUser(uid);
		if (userInfo != null) {
			try {
				String password = userInfo.getPassword();
				password = com.obdera.lib.crypto.CryptoUtil.decrypt(AppConstants.value, password);
				userInfo.setPassword(password);
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	void gotoNextScreen() {
		logScreenMetrics();
		// This falls back to 1 if package info cannot be read, so the version comparison below
		// still runs.
		int currentVersion = 1;
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			currentVersion = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		// A stored version that differs from the installed versionCode (for example after an
		// update) records the new version and shows the guide. Otherwise, users with visible shelf
		// books go to the main shelf, and everyone else goes to choose a major.
		if (com.obdera.cnedu.ebook.app.settings.AppSettings.getInstance().getVersion() != currentVersion) {
			com.obdera.cnedu.ebook.app.settings.AppSettings.getInstance().setVersion(currentVersion);
			intent.setClass(activity, GuideActivity.class);
		} else if (hasSelectedMajor()) {
			intent.setClass(activity, MainActivity.class);
		} else {
			intent.setClass(activity, LeadMajorActivity.class);
		}
		startActivity(intent);
		// finish takes the splash off the back stack. The transition override comes after
		// startActivity so the slide animation applies to this switch.
		finish();
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 检验是否选择专业
	 * 
	 */
	private boolean hasSelectedMajor() {
		// The user counts as having chosen a major when the shelf holds visible books for the
		// current uid.
		return shelfDao.hasVisibleShelfBooks(com.obdera.cnedu.ebook.app.entity.PageExtra.getUid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing Back on the splash finishes it and kills the app's own process, ending the app
		// instead of returning to a previous screen. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			// 关闭自有进程
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 打印手机分辨率、屏幕密度。
	 */
	private void logScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 by 1920 screen prints "1080* 1920", because "*" and a space are
		// joined between the two numbers.
		String resolution = dm.widthPixels + "*" + " " + dm.heightPixels;
		float density = dm.density;
		System.out.println("手机屏幕分辨率为::" + resolution);
		System.out.println("屏幕密度：："+ density);
	}

	private void loadClassTypes() {
		if (com.obdera.lib.util.NetUtil.isConnected(activity) && !com.obdera.cnedu.ebook.app.dialog.NetworkStatus.isLimited(activity)) {
			String time = com.obdera.lib.util.DateUtil.formatDate(new Date());
			// The request is signed with a digest of the formatted current time plus the
			// class-type salt, and the same time is sent next to pkey.
			String pkey = com.obdera.lib.crypto.DigestUtil.digest(time + com.obdera.cnedu.ebook.app.dialog.PathConfig.getClassTypeSalt());
			Map<String, String> params = new HashMap<String, String>();
			params.put("pkey", pkey);
			params.put("time", time);
			String paramURL = StringUtil.buildUrl(com.obdera.cnedu.ebook.app.dialog.PathConfig.getApiHost() + "/newApi/bookshop/getClassType.shtm", params);
			// Results go to majorListener or majorErrorListener. When offline, only a warning tip
			// shows and nothing here advances the startup flow.
			BaseApplication.getInstance().getRequestQueue().add(new ClassListRequest(paramURL, majorListener, majorErrorListener));
		} else {
			FileUtils.showTip(activity, R.drawable.tips_warning, R.string.please_online_fault);
		}
	}

	void submitLogin() {
		if (com.obdera.lib.util.NetUtil.isConnected(activity) && !com.obdera.cnedu.ebook.app.dialog.NetworkStatus.isLimited(activity)) {
			// Requires userInfo from restoreUserInfo. This method is reached only through message
			// 110, which is posted only after a successful restore.
			String userName = userInfo.getUserName();
			String password = userInfo.getPassword();
			com.obdera.frame.app.LoginRequest loginRequest = new com.obdera.frame.app.LoginRequest(context, userName, password, loginErrorListener, loginListener);
			BaseApplication.getInstance().getRequestQueue().add(loginRequest);
		} else {
			FileUtils.showTip(activity, R.drawable.tips_warning, R.string.please_online_fault);
		}
	}

	/**
	 * These Volley callbacks are created with the instance. Each one holds this activity and calls
	 * back into it to drive the next step.
	 */
	com.android.volley.Response.Listener<List<com.obdera.cnedu.ebook.app.entity.BookSection>> majorListener = new SplashMajorListener(
			this);

	com.android.volley.Response.ErrorListener majorErrorListener = new SplashMajorErrorListener(this);

	com.android.volley.Response.Listener<ContentValues> loginListener = new SplashLoginListener(this);

	com.android.volley.Response.ErrorListener loginErrorListener = new SplashLoginErrorListener(this);

	com.android.volley.Response.Listener<List<com.obdera.cnedu.ebook.app.entity.RecommendApp>> recommendListener = new SplashRecommendListener(
			this);

	com.android.volley.Response.ErrorListener recommendErrorListener = new SplashRecommendErrorListener(this);

	com.android.volley.Response.Listener<List<com.obdera.cnedu.ebook.faq.entity.FaqAnswer>> faqListener = new SplashFaqListener(
			this);

	/**
	 * 登录成功后获取答疑回答数量, 由faqListener保存
	 */
	void requestFaqCount() {
		String time = com.obdera.lib.util.DateUtil.formatDate(new Date());
		// pkey is the MD5 of the uid, the time and the personal key, joined in that order.
		// Changing the order changes the signature.
		String pkey = com.obdera.lib.crypto.Md5Util.md5(com.obdera.cnedu.ebook.app.entity.PageExtra.getUid() + time + com.obdera.cnedu.ebook.app.dialog.PathConfig.getPersonalKey());
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", com.obdera.cnedu.ebook.app.entity.PageExtra.getUid());
		params.put("pkey", pkey);
		params.put("time", time);
		String paramURL = StringUtil.buildUrl(com.obdera.cnedu.ebook.app.dialog.PathConfig.getMemberApi() + "/newApi/bookshop/faq/getFaqCnt.shtm", params);
		// No error listener is passed, so a failed count request is not handled here.
		BaseApplication.getInstance().getRequestQueue().add(new com.obdera.cnedu.ebook.faq.request.FaqCountRequest(paramURL, faqListener, null));
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void init() {
		// The self-reference, the DAOs and the handler are all set before super.init, so they
		// exist for the later flow steps and callbacks.
		activity = this;
		app = (ModelApplication) getApplicationContext();
		checker = new com.obdera.cnedu.ebook.app.database.MajorDao(activity);
		accountStore = new com.obdera.cnedu.ebook.app.database.UserDao(activity);
		shelfDao = new com.obdera.cnedu.ebook.shelf.dao.BookShelfDao(activity);
		faqDao = new com.obdera.cnedu.ebook.faq.db.FaqDao(activity);
		com.obdera.cnedu.ebook.app.entity.PageExtra.setFirstStart(true);
		initHandler();
		super.init();
		// The schema upgrader is set only after super.init, using the base class's context.
		setUpgrader(new com.obdera.cnedu.ebook.app.database.SchemaUpgrader(context));
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void onSplashEnd() {
		// checkStorageReady returns true when storage is missing or short of space. Only a false
		// result moves on to the login check and stops the download queue; otherwise AppCloser
		// closes the app.
		if (!checkStorageReady()) {
			checkLoginState();
			com.obdera.frame.cwarepackage.download.manager.DownloadQueue.getInstance().setRunning(false);
		} else {
			com.obdera.frame.app.AppCloser.close(activity);
		}
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void release() {

	}

	private void initHandler() {
		// A local BookShelfDao built on context resets the stored loading states of shelf books
		// before the handler exists.
		com.obdera.cnedu.ebook.shelf.dao.BookShelfDao shelfDao = new com.obdera.cnedu.ebook.shelf.dao.BookShelfDao(context);
		shelfDao.resetLoadingStates();
		handler = new SplashHandler(this);
	}

	private void loadRecommendList() {
		if (com.obdera.lib.util.NetUtil.isConnected(activity) && !com.obdera.cnedu.ebook.app.dialog.NetworkStatus.isLimited(activity)) {
			String imei = com.obdera.lib.util.PhoneUtil.getDeviceId(activity);
			String preTime = com.obdera.cnedu.ebook.app.settings.AppSettings.getInstance().getMoreAppTime();
			String time = com.obdera.lib.util.DateUtil.formatDate(new Date());
			// The key joins the time, the device id and the recommend salt before it is digested.
			// preTime sends the last more-apps time saved in settings.
			String key = time + imei + com.obdera.cnedu.ebook.app.dialog.PathConfig.getRecommendSalt();
			String pkey = com.obdera.lib.crypto.DigestUtil.digest(key);
			Map<String, String> params = new HashMap<String, String>();
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("appKey", imei);
			params.put("preTime", preTime);
			String paramURL = StringUtil.buildUrl(com.obdera.cnedu.ebook.app.dialog.PathConfig.getRecommendHost() + "/"
					+ "analysisApi/getReccommendList.shtm", params);
			// Results go to recommendListener or recommendErrorListener. When offline, only a
			// warning tip shows.
			BaseApplication.getInstance().getRequestQueue().add(new com.obdera.cnedu.ebook.app.request.RecommendRequest(paramURL, recommendListener, recommendErrorListener));
		} else {
			FileUtils.showTip(activity, R.drawable.tips_warning, R.string.please_online_fault);
		}
	}

	private void logVisibleFrame() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	}

	@Override
	protected void onPause() {
		logVisibleFrame();
		super.onPause();
	}

	/**
	 * SD卡未插入或空间不足时返回true
	 */
	private boolean checkStorageReady() {
		boolean bookRecover = false;
		// 检查SD卡是否插入
		if (com.obdera.lib.util.SdCardUtil.isMounted()) {
			String root = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String ebook = com.obdera.cnedu.ebook.app.dialog.PathConfig.getRootFolder();
			// Below SDK 16, the app folder under external storage is prepared here first.
			if (Build.VERSION.SDK_INT < 16) {
				com.obdera.lib.util.FolderUtil.prepare(app, root + File.separator + ebook);
			}
			// 查看sd卡可利用空间大小，不足时提示
			long threshold = 20;
			// The threshold of 20 is passed as an int to hasEnoughSpace, together with the storage
			// root. A false result shows a toast and marks storage as unusable.
			if (!com.obdera.lib.util.SdCardUtil.hasEnoughSpace((int) threshold, root)) {
				com.obdera.lib.widget.ToastUtil.show(context, "SD卡空间不足！");
				bookRecover = true;
			}
		} else {
			com.obdera.lib.widget.ToastUtil.show(context, "请插入SD卡后再使用!");
			bookRecover = true;
		}
		return bookRecover;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped, so no login or next-screen step runs after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
