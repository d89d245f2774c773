/*
 * Signs a user in. onClick sends a LoginRequest with the typed account and password, and the
 * response listeners, LoginHandler and syncBooks carry on from there. enterMain stores the account
 * locally and opens either the order screen or MainActivity, and loadBookList closes this screen
 * after the bought-book sync. saveUser is static, and RegisterActivity calls it too.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.database.UserDao;
import com.obdera.cnedu.ebook.app.dialog.LoadingDialog;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.request.BookInfoRequest;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.read.util.DesCipher;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.shopping.ui.OrderActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.app.LoginRequest;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录：成功后保存本地用户（密码加密），进入主界面（或订单界面）并同步已购书籍
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	LoginActivity context;
	Context appContext;
	Handler handler;
	EditText accountInput;
	EditText passwordInput;
	View accountClear;
	View passwordClear;
	/** 输入的账号 */
	String account;
	private String password;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		appContext = getApplicationContext();
		handler = new LoginHandler(this);
		accountInput = (EditText) findViewById(R.id.login_account);
		passwordInput = (EditText) findViewById(R.id.login_password);
		accountClear = findViewById(R.id.login_account_clear);
		passwordClear = findViewById(R.id.login_password_clear);
		accountInput.addTextChangedListener(new LoginAccountTextWatcher(this));
		passwordInput.addTextChangedListener(new LoginPasswordTextWatcher(this));
		accountClear.setOnClickListener(new LoginAccountClearListener(this));
		passwordClear.setOnClickListener(new LoginPasswordClearListener(this));
		findViewById(R.id.login_submit).setOnClickListener(this);
		loadingDialog = new LoadingDialog(this, R.string.loading, R.style.loading_dialog);
	}

	@Override
	public void onClick(View v) {
		// Only the account is trimmed. The password is sent exactly as typed, so leading or
		// trailing spaces count.
		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString();
		loadingDialog.show();
		BaseApplication.getInstance().getRequestQueue().add(new LoginRequest(context, account, password,
				new LoginErrorListener(this), new LoginResponseListener(this)));
	}

	void hideLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 保存本地用户，进入主界面，跳到调用者要求的页面；从购买来的（selectBooks）进入订单界面
	 */
	void enterMain() {
		saveUser(context, account, password);
		// A non-empty selectBooks extra means the user came from buying, for example from
		// ReadBuyActivity. The order screen then opens with the same ids, and MainActivity is
		// skipped.
		String selectBooks = getIntent().getStringExtra("selectBooks");
		if (StringUtil.isNotEmpty(selectBooks)) {
			startActivity(new Intent(context, OrderActivity.class).putExtra("selectBooks", selectBooks));
			return;
		}
		Intent intent = new Intent(context, MainActivity.class);
		// The caller's target_name is passed on, with 1 when it is absent; AlreadyBuyBooksActivity
		// sends 4.
		intent.putExtra("target_name", getIntent().getIntExtra("target_name", 1));
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and closes the screens
		// above it, instead of stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * 请求用户已购买的书籍
	 */
	void syncBooks() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PageExtra.getUid());
		String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/getUserBookList.shtm", params);
		BaseApplication.getInstance().getRequestQueue().add(new BookInfoRequest(url,
				new LoginBookListResponseListener(this), new LoginBookErrorListener(this)));
	}

	/**
	 * 书籍同步结束，关闭登录界面
	 */
	void loadBookList() {
		hideLoading();
		// enterMain leaves this screen open; it closes here once the book sync ends.
		finish();
	}

	/**
	 * 保存用户名和加密的密码，下次启动时自动登录
	 */
	static void saveUser(Context context, String account, String password) {
		// The uid comes from PageExtra, so it must be stored there before this call; the local row
		// is keyed by it.
		String uid = PageExtra.getUid();
		UserDao userDao = new UserDao(context);
		try {
			// The password is DES-encrypted with AppConstants.value, which ModelApplication loads
			// from the local_key property at startup.
			String pass = DesCipher.encryptDes(password, AppConstants.value);
			// An existing row only gets its password replaced and keeps its stored name, while a
			// new uid gets a full row. In both cases the last login time is then updated.
			if (userDao.hasUser(uid)) {
				userDao.updatePassword(uid, pass);
			} else {
				userDao.insertUser(uid, account, pass);
			}
			userDao.updateLastLoginTime(uid, DateUtil.formatDateTime(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the loading dialog from outliving the activity window.
		hideLoading();
		super.onDestroy();
	}
}
