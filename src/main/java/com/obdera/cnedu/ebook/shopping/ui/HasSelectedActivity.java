/*
 * Shows the shopping cart stored through CartDao in a list, with a count of books and a price
 * total. onCreate loads the items, wires the adapter and buttons, then calls refreshState,
 * updateTotal and checkCart. checkCart asks the server to check the cart only when the user is
 * logged in, the cart is not empty and the network is available; its answer goes to
 * HasSelectedResponseListener or HasSelectedDateErrorListener. refreshState and updateTotal both
 * read selectedBooks, so after that list changes both must run to keep the list and the total in
 * step.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.LoadingDialog;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.shopping.adapter.SelectedBookAdapter;
import com.obdera.cnedu.ebook.shopping.dao.CartDao;
import com.obdera.cnedu.ebook.shopping.model.CartItem;
import com.obdera.cnedu.ebook.shopping.request.CartCheckRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.NetworkUtil;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class HasSelectedActivity extends Activity {

	Activity host;
	Handler handler = new HasSelectedHandler(this);
	/**
	 * selectedManager is the store the cart is read from; selectedBooks is the list shown and
	 * totalled.
	 */
	CartDao selectedManager;
	List<CartItem> selectedBooks;
	List<CartItem> books;
	SelectedBookAdapter adapter;
	TextView editButton;
	private TextView totalView;
	private View emptyView;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host = this;
		setContentView(R.layout.activity_has_selected);
		((TextView) findViewById(R.id.head_title)).setText("购物车");
		findViewById(R.id.head_left).setOnClickListener(new HasSelectedBackClickListener(this));
		editButton = (TextView) findViewById(R.id.hasselect_edit);
		editButton.setOnClickListener(new HasSelectedEditClickListener(this));
		findViewById(R.id.hasselect_order).setOnClickListener(new HasSelectedOrderClickListener(this));
		totalView = (TextView) findViewById(R.id.hasselect_total);
		emptyView = findViewById(R.id.hasselect_empty);
		loadingDialog = new LoadingDialog(this, R.string.loading, R.style.loading_dialog);

		selectedManager = new CartDao(this);
		selectedBooks = selectedManager.getCartItems();
		// getCartItems may return null; an empty list replaces it so the adapter and the later
		// loops can iterate.
		if (selectedBooks == null) {
			selectedBooks = new ArrayList<CartItem>();
		}
		adapter = new SelectedBookAdapter(selectedBooks, this);
		adapter.setDeleteListener(new HasSelectedRemoveListener(this));
		((ListView) findViewById(R.id.hasselect_list)).setAdapter(adapter);
		refreshState();
		updateTotal();
		checkCart();
	}

	/**
	 * 登录后向服务器核对购物车中的图书（价格、是否已购买）
	 */
	private void checkCart() {
		// If any of these three conditions holds, the cart is left unchecked and no loading dialog
		// appears.
		if (!PageExtra.isLogin() || selectedBooks.isEmpty() || !NetworkUtil.isAvailable(this)) {
			return;
		}
		// The ids come from the DAO, not from selectedBooks.
		String bookIds = selectedManager.getBookIds();
		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// pkey is md5(uid + bookIds + time + personal key), with the same time value that is sent
		// as a parameter.
		params.put("pkey", Md5Util.md5(PageExtra.getUid() + bookIds + time + PathConfig.getPersonalKey()));
		params.put("time", time);
		params.put("uid", PageExtra.getUid());
		params.put("bookIDs", bookIds);
		String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/checkShopCart.shtm", params);
		// Shown without an isShowing check; dismissProgress is the matching close.
		loadingDialog.show();
		BaseApplication.getInstance().getRequestQueue().add(new CartCheckRequest(url,
				new HasSelectedResponseListener(this), new HasSelectedDateErrorListener(this)));
	}

	void dismissProgress() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 更新合计金额
	 */
	void updateTotal() {
		// The same null guard as in refreshState, so either method can run first.
		if (selectedBooks == null) {
			selectedBooks = new ArrayList<CartItem>();
		}
		double total = 0;
		for (CartItem item : selectedBooks) {
			try {
				// Prices are strings, and one that fails to parse (null or non-numeric) adds 0 but
				// still counts as a book: prices "12.5", "" and "8" give 共3本 合计：￥20.50.
				total += Double.parseDouble(item.getBookPrice());
			} catch (Exception e) {
				// 无价格的图书不计入
			}
		}
		// %.2f rounds the total to two decimals.
		totalView.setText(String.format("共%d本  合计：￥%.2f", selectedBooks.size(), total));
	}

	/**
	 * 用当前的图书列表刷新界面
	 */
	void refreshState() {
		if (selectedBooks == null) {
			selectedBooks = new ArrayList<CartItem>();
		}
		// Called with the current list, which may be a new object after a null replacement.
		adapter.setBooks(selectedBooks);
		adapter.resetSelectedFlags();
		adapter.notifyDataSetChanged();
		// The empty view is shown only when the list has zero items.
		emptyView.setVisibility(selectedBooks.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Closes any open loading dialog before the activity goes away.
		dismissProgress();
		super.onDestroy();
	}
}
