/*
 * Lets a user submit a book verification code to the member API and, when the server answers with
 * code "1", requests the user's bought-book list and the download addresses of the books that code
 * returned. verifyCode builds a signed request from uid, sid, code and time. Its anonymous
 * BookListRequest subclass clears the verifying flag on both success and error before passing the
 * result to the listener objects, so a new submit is accepted only after an answer arrives.
 * loadVerifiedBooks then queues two independent requests, whose answers go to listener classes
 * built with this activity.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.LoadingDialog;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.request.BookInfoRequest;
import com.obdera.cnedu.ebook.shelf.dialog.VerifyDialog;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.request.BookListRequest;
import com.obdera.cnedu.ebook.shopping.request.EbookListRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图书验证码验证：验证成功后同步已购图书并下载
 */
public class BookVerifyActivity extends Activity {

	/**
	 * Set to this same instance in onCreate, as is activity; neither is reassigned anywhere in
	 * this file.
	 */
	Activity host;
	Activity activity;
	Handler handler = new BookVerifyHandler(this);
	VerifyDialog.Callback verifyCallback = new BookVerifyCallback(this);
	TextView inputView;
	EditText codeInput;
	/**
	 * Guards verifyCode against a second submission: set true before the request is queued and
	 * reset only when that request delivers a response or an error.
	 */
	boolean verifying = false;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host = this;
		activity = this;
		setContentView(R.layout.activity_book_verify);
		((TextView) findViewById(R.id.head_title)).setText("图书验证");
		findViewById(R.id.head_left).setOnClickListener(new BookVerifyBackClickListener(this));
		codeInput = (EditText) findViewById(R.id.verify_code);
		// inputView and codeInput refer to the same EditText.
		inputView = codeInput;
		findViewById(R.id.verify_submit).setOnClickListener(new BookVerifyClickListener(this));
		// The single loading dialog, created once here; showProgress and dismissProgress only
		// toggle it, so they must not run before onCreate.
		loadingDialog = new LoadingDialog(this, R.string.loading, R.style.loading_dialog);
	}

	void showProgress() {
		// The isShowing check makes repeated calls harmless, as does the one in dismissProgress.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	void dismissProgress() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 验证图书验证码；成功时同步已购图书（BookSaveTask）并下载该书（BookDownloadTask）
	 */
	void verifyCode(String code) {
		// A tap while a request is in flight is ignored.
		if (verifying) {
			return;
		}
		verifying = true;
		// The same time value is both sent and included in the signed string, so it must be
		// computed once and used for both.
		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// pkey is the MD5 of uid, code, time and the personal key concatenated in that order; for
		// example, uid "7" and code "AB12" sign "7AB12" + time + key.
		params.put("pkey", Md5Util.md5(PageExtra.getUid() + code + time + PathConfig.getPersonalKey()));
		params.put("time", time);
		params.put("uid", PageExtra.getUid());
		params.put("sid", PageExtra.getSid());
		params.put("code", code);
		String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/verifyBookCode.shtm", params);
		BaseApplication.getInstance().getRequestQueue().add(
				new BookListRequest(url, new BookVerifyResponseListener(this), new BookVerifyErrorListener(this)) {
					@SuppressWarnings("unchecked")
					@Override
					protected void deliverResponse(Map<String, Object> data) {
						// The flag is reset before super.deliverResponse, so the listener it calls
						// already sees verifying as false.
						verifying = false;
						super.deliverResponse(data);
						// Only a non-null answer whose code is exactly "1" counts as success;
						// bookListInfo is then taken to be a List<Book>.
						if (data != null && "1".equals(data.get("code"))) {
							loadVerifiedBooks((List<Book>) data.get("bookListInfo"));
						}
					}

					@Override
					public void deliverError(VolleyError error) {
						verifying = false;
						super.deliverError(error);
					}
				});
	}

	/**
	 * 同步已购图书，并请求验证所得图书的下载地址
	 */
	private void loadVerifiedBooks(List<Book> books) {
		// The bought-book request is keyed only by uid and is queued before the ids are checked,
		// so it is sent even when books is empty.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PageExtra.getUid());
		String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/getUserBookList.shtm", params);
		BaseApplication.getInstance().getRequestQueue()
				.add(new BookInfoRequest(url, new BookVerifyListListener(this), new BookVerifyInfoErrorListener(this)));
		String ebookIds = "";
		for (Book book : books) {
			// Joins the ids with commas: books 12 and 34 give "12,34".
			ebookIds += (ebookIds.length() == 0 ? "" : ",") + book.getBookId();
		}
		// With no ids there is nothing to download, so no download request is made.
		if (ebookIds.length() == 0) {
			return;
		}
		String time = DateUtil.formatDate(new Date());
		params = new HashMap<String, String>();
		// This signature omits uid: it is md5(ebookIds + time + personal key).
		params.put("pkey", Md5Util.md5(ebookIds + time + PathConfig.getPersonalKey()));
		params.put("time", time);
		params.put("ebookid", ebookIds);
		params.put("uid", PageExtra.getUid());
		url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/getEbookDownList.shtm", params);
		// The two requests are queued independently; this code does not fix the order in which
		// their answers arrive.
		BaseApplication.getInstance().getRequestQueue().add(new EbookListRequest(url,
				new BookVerifyOrderListener(this), new BookVerifyDownloadErrorListener(this)));
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog before the activity is destroyed so it is not left attached
		// to a finished window.
		dismissProgress();
		super.onDestroy();
	}
}
