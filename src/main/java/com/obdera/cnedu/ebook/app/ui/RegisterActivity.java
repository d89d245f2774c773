/*
 * Registers a new account. Leaving the username field sends a name check, and onClick compares the
 * two password fields before sending the register request. saveUser uses the userName and password
 * stored by the last onClick, so it only makes sense after a submit. After a successful
 * registration, enterMain opens MainActivity and closes this screen.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.LoadingDialog;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.request.RegisterRequest;
import com.obdera.cnedu.ebook.app.request.TextRequest;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：用户名、密码、确认密码、邮箱。用户名离开输入框时检查是否已被占用。
 */
public class RegisterActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

	Activity activity;
	Context context;
	Context appContext;
	/**
	 * Set on each submit and read later by saveUser. The name is trimmed, and the password is kept
	 * as typed.
	 */
	String userName;
	String password;
	/** 已点击注册 */
	boolean submitted;
	boolean submitting;
	EditText firstInput;
	EditText secondInput;
	EditText thirdInput;
	EditText fourthInput;
	View firstClear;
	View secondClear;
	View thirdClear;
	View fourthClear;
	/** 同 firstClear、secondClear、thirdClear */
	View usernameClear;
	View passwordClear;
	View confirmClear;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		activity = this;
		context = this;
		appContext = getApplicationContext();
		firstInput = (EditText) findViewById(R.id.register_username);
		secondInput = (EditText) findViewById(R.id.register_password);
		thirdInput = (EditText) findViewById(R.id.register_confirm);
		fourthInput = (EditText) findViewById(R.id.register_email);
		firstClear = findViewById(R.id.register_username_clear);
		secondClear = findViewById(R.id.register_password_clear);
		thirdClear = findViewById(R.id.register_confirm_clear);
		fourthClear = findViewById(R.id.register_email_clear);
		usernameClear = firstClear;
		passwordClear = secondClear;
		confirmClear = thirdClear;
		firstInput.addTextChangedListener(new UsernameFieldWatcher(this));
		secondInput.addTextChangedListener(new PasswordFieldWatcher(this));
		thirdInput.addTextChangedListener(new ConfirmFieldWatcher(this));
		fourthInput.addTextChangedListener(new RegisterFieldTextWatcher(this));
		firstClear.setOnClickListener(new RegisterFirstFieldClearListener(this));
		secondClear.setOnClickListener(new RegisterSecondFieldClearListener(this));
		thirdClear.setOnClickListener(new RegisterThirdFieldClearListener(this));
		fourthClear.setOnClickListener(new RegisterFourthFieldClearListener(this));
		// Only the username field gets the focus listener, so onFocusChange always reads
		// firstInput, whatever view is passed in.
		firstInput.setOnFocusChangeListener(this);
		findViewById(R.id.register_submit).setOnClickListener(this);
		loadingDialog = new LoadingDialog(this, R.string.loading, R.style.loading_dialog);
	}

	/**
	 * 用户名输入框失去焦点时检查用户名是否已被占用
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String name = firstInput.getText().toString().trim();
		// The check runs when focus leaves a non-empty name. The name is trimmed first, so a name
		// of only spaces is not checked. Errors go to RegisterIgnoreErrorListener.
		if (!hasFocus && StringUtil.isNotEmpty(name)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", name);
			String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/member/checkUserName.shtm", params);
			BaseApplication.getInstance().getRequestQueue().add(new TextRequest(url,
					new UsernameCheckListener(this), new RegisterIgnoreErrorListener(this)));
		}
	}

	@Override
	public void onClick(View v) {
		userName = firstInput.getText().toString().trim();
		password = secondInput.getText().toString();
		// Password and confirmation must match exactly, untrimmed. For example, "abc" against "abc
		// " fails: the error shows on the confirm field and no request is sent.
		if (!password.equals(thirdInput.getText().toString())) {
			thirdInput.setError("两次输入的密码不一致");
			thirdInput.requestFocus();
			return;
		}
		// submitted is set only after the passwords match, so a mismatch leaves it unchanged.
		submitted = true;
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", password);
		// The email is trimmed, while the password goes out as typed. All values travel in the
		// query string of a GET request.
		params.put("email", fourthInput.getText().toString().trim());
		String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/member/register.shtm", params);
		BaseApplication.getInstance().getRequestQueue().add(new RegisterRequest(url,
				new RegisterResponseListener(this), new RegisterErrorListener(this)));
	}

	void hideLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	void stopLoading() {
		// stopLoading is another name for hideLoading; both dismiss the dialog only when it is
		// showing.
		hideLoading();
	}

	/**
	 * 保存用户名和加密的密码，下次启动时自动登录
	 */
	void saveUser() {
		// LoginActivity.saveUser keys the row by PageExtra's uid, so the uid must be stored there
		// before this runs.
		LoginActivity.saveUser(context, userName, password);
	}

	void saveSid(String sid) {
		PageExtra.setSid(sid);
	}

	/**
	 * 注册成功，进入主界面
	 */
	void finishRegister() {
		FileUtils.showToast(context, R.drawable.tips_smile, R.string.register_success);
		enterMain();
	}

	void enterMain() {
		Intent intent = new Intent(context, MainActivity.class);
		// Unlike LoginActivity.enterMain, this closes the register screen itself right after
		// MainActivity is brought forward.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the loading dialog from outliving the activity window.
		hideLoading();
		super.onDestroy();
	}
}
