/*
 * Runs the book card flow as a chain of Volley requests. validateCard sends the card number,
 * password and optional chosen book to checkCardReturn; showCardResult reads the XML reply and on
 * code 1 fetches the user's book list; queryBook and loadEbookList look up a card's ebooks and
 * then their download list. The listener classes built at each step are given this activity, and
 * bad XML or a non-1 code ends in showCardError, which opens ValidateResultActivity.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.LoadingDialog;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.request.BookInfoRequest;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.request.EbookListRequest;
import com.obdera.cnedu.ebook.shopping.request.TextRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 图书卡验证：卡号、密码（可选一本图书），验证成功后图书加入书架并下载
 */
public class BookCardValidateActivity extends Activity {

	Activity activity;
	Context context;
	/**
	 * 接收BookSaveTask和BookDownloadTask的结果；结果页已打开，这里不再处理
	 */
	Handler handler = new Handler();
	/**
	 * Last result code from the server, set on errors in showCardError and on success in
	 * showCardResult.
	 */
	String code;
	String cardNumber;
	/**
	 * Book picked in SelectBookActivity; it stays null when none is chosen, which sends an empty
	 * productID.
	 */
	Book book;
	private EditText numberInput;
	private EditText passwordInput;
	private TextView bookView;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		setContentView(R.layout.activity_book_card_validate);
		((TextView) findViewById(R.id.head_title)).setText("图书卡验证");
		findViewById(R.id.head_left).setOnClickListener(new CardValidateBackListener(this));
		numberInput = (EditText) findViewById(R.id.card_number);
		passwordInput = (EditText) findViewById(R.id.card_password);
		bookView = (TextView) findViewById(R.id.card_book);
		loadingDialog = new LoadingDialog(this, R.string.loading, R.style.loading_dialog);
		bookView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is matched in onActivityResult, which also needs result code 1
				// and a non-null intent that carries the book.
				startActivityForResult(new Intent(context, SelectBookActivity.class), 1);
			}
		});
		findViewById(R.id.card_validate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateCard();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1 && data != null) {
			book = (Book) data.getSerializableExtra("book");
			bookView.setText("所选图书：" + book.getBookName());
		}
	}

	/**
	 * 验证图书卡
	 */
	private void validateCard() {
		// The uid goes into both pkey and the uid parameter, so without a login the user is sent
		// to the login screen and nothing is requested.
		if (!PageExtra.isLogin() || StringUtil.isEmpty(PageExtra.getUid())) {
			FileUtils.showToast(this, R.drawable.tips_warning, R.string.shopping_hasselect_nologin);
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		cardNumber = numberInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		// Inputs are trimmed first, so whitespace-only entries count as empty and stop here with a
		// toast.
		if (StringUtil.isEmpty(cardNumber) || StringUtil.isEmpty(password)) {
			Toast.makeText(this, "请输入图书卡卡号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// The signature is the MD5 of uid, card number, formatted time and personal key joined in
		// that order, and the same time string is sent as time.
		params.put("pkey", Md5Util.md5(PageExtra.getUid() + cardNumber + time + PathConfig.getPersonalKey()));
		params.put("time", time);
		params.put("uid", PageExtra.getUid());
		params.put("cardNumber", cardNumber);
		params.put("cardPwd", password);
		params.put("productID", book == null ? "" : book.getBookId());
		String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/checkCardReturn.shtm", params);
		loadingDialog.show();
		BaseApplication.getInstance().getRequestQueue()
				.add(new TextRequest(url, new CardReturnListener(this), new CardReturnErrorListener(this)));
	}

	/**
	 * Checks isShowing first, so repeated calls, including the one from onDestroy, do nothing when
	 * the dialog is already closed.
	 */
	void hideLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 验证失败，显示结果页
	 */
	void showCardError(String code, String msg) {
		this.code = code;
		Intent intent = new Intent(context, ValidateResultActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("msg", msg);
		startActivity(intent);
	}

	/**
	 * 验证结果：&lt;res&gt;&lt;code/&gt;&lt;msg/&gt;&lt;/res&gt;；成功后同步已购图书
	 */
	void showCardResult(String xml) {
		// An unparsable reply yields a null root and is shown as result code -1 with a card-number
		// message.
		Element root = parse(xml);
		if (root == null) {
			showCardError("-1", "验证失败，请检查图书卡卡号！");
			return;
		}
		// text returns an empty string for a missing code tag, which is not 1 and so goes to the
		// result page as the error code.
		String resultCode = text(root, "code");
		if (!"1".equals(resultCode)) {
			showCardError(resultCode, text(root, "msg"));
			return;
		}
		code = resultCode;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PageExtra.getUid());
		String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/getUserBookList.shtm", params);
		BaseApplication.getInstance().getRequestQueue()
				.add(new BookInfoRequest(url, new BookCardSuccessListener(this), new NoBookErrorListener(this)));
	}

	/**
	 * 查询图书卡（或图书）对应的电子书
	 */
	void queryBook(String id) {
		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// Uses the same signing scheme as validateCard, with the given id in place of the card
		// number; the id is also sent as cardNumber.
		params.put("pkey", Md5Util.md5(PageExtra.getUid() + id + time + PathConfig.getPersonalKey()));
		params.put("time", time);
		params.put("uid", PageExtra.getUid());
		params.put("cardNumber", id);
		String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/getEbookListByCard.shtm", params);
		loadingDialog.show();
		BaseApplication.getInstance().getRequestQueue()
				.add(new TextRequest(url, new EbookListByCardListener(this), new EbookListByCardErrorListener(this)));
	}

	/**
	 * 电子书列表：&lt;res&gt;&lt;code/&gt;&lt;ebook&gt;&lt;ebookID/&gt;...&lt;/ebook&gt;&lt;/res&gt;；再请求下载地址
	 */
	void loadEbookList(String xml) {
		Element root = parse(xml);
		if (root == null) {
			showCardError("-1", "验证失败，请检查图书卡卡号！");
			return;
		}
		if (!"1".equals(text(root, "code"))) {
			showCardError(text(root, "code"), text(root, "msg"));
			return;
		}
		NodeList ids = root.getElementsByTagName("ebookID");
		String ebookIds = "";
		for (int i = 0; i < ids.getLength(); i++) {
			// Ids are trimmed and joined with commas; for example, ids 12 and 34 give 12,34.
			ebookIds += (i == 0 ? "" : ",") + ids.item(i).getTextContent().trim();
		}
		// No ebook ids means nothing to download, so the user gets a toast and no request goes
		// out.
		if (StringUtil.isEmpty(ebookIds)) {
			FileUtils.showToast(activity, R.drawable.tips_warning, R.string.book_download_fault);
			return;
		}
		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// Here the signature covers the joined id list instead of the uid: the MD5 of ids, time
		// and personal key.
		params.put("pkey", Md5Util.md5(ebookIds + time + PathConfig.getPersonalKey()));
		params.put("time", time);
		params.put("ebookid", ebookIds);
		params.put("uid", PageExtra.getUid());
		String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/getEbookDownList.shtm", params);
		BaseApplication.getInstance().getRequestQueue()
				.add(new EbookListRequest(url, new CardValidateSuccessListener(this), new CardValidateErrorListener(this)));
	}

	/**
	 * Any parse exception is swallowed and returned as null, so callers treat bad XML like a
	 * failed result.
	 */
	private static Element parse(String xml) {
		try {
			return XmlUtil.parse(xml).getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String text(Element root, String tag) {
		NodeList nodes = root.getElementsByTagName(tag);
		// Only the first matching tag anywhere under root counts; a missing tag gives an empty
		// string, never null.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
	}
}
