/*
 * A fragment that lists the current user's bought books. refreshBooks first shows what
 * BookShelfDao holds locally, then asks the member API for the user's list, and onBooksLoaded
 * re-reads the database once that reply is handled. The handler re-reads the same data on message
 * 6. The adapter and the books list outlive the view, so a recreated view reuses them. addToShelf
 * and removeFromShelf update both the database and the in-memory list.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.adapter.AlreadyBuyBooksAdapter;
import com.obdera.cnedu.ebook.app.dialog.LoadingDialog;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.request.BookInfoRequest;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "我买到的"页面（Fragment）：本地已购书籍列表，并从服务器同步
 */
public class AlreadyBuyBooksActivity extends Fragment implements DialogInterface.OnClickListener {

	/**
	 * Set by the MainActivity constructor. When the no-argument constructor was used, onCreateView
	 * fills it from getActivity.
	 */
	Context activity;
	Context context;
	Handler handler = new AlreadyBuyBooksHandler(this);
	Dialog loginDialog;
	private ListView listView;
	private View loginView;
	private AlreadyBuyBooksAdapter adapter;
	private LoadingDialog loadingDialog;
	private List<Book> books;

	public AlreadyBuyBooksActivity() {
	}

	public AlreadyBuyBooksActivity(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (activity == null) {
			activity = getActivity();
		}
		context = activity;
		View view = inflater.inflate(R.layout.fragment_already_buy, container, false);
		listView = (ListView) view.findViewById(R.id.already_buy_list);
		loginView = view.findViewById(R.id.already_buy_login);
		loginView.setOnClickListener(new AlreadyBuyBooksClickListener(this));
		// Both dialogs are rebuilt with each new view, so they always use the context captured
		// above.
		loginDialog = new AlertDialog.Builder(activity).setMessage(R.string.already_buy_login_tip)
				.setPositiveButton(R.string.login, this).setNegativeButton(android.R.string.cancel, null).create();
		loadingDialog = new LoadingDialog(activity, R.string.loading, R.style.loading_dialog);
		if (adapter != null) {
			// 重新显示时由MainActivity调用refreshBooks
			listView.setAdapter(adapter);
		} else {
			// On the first creation there is no adapter yet, so data is loaded right away.
			refreshBooks();
		}
		return view;
	}

	/**
	 * 登录提示框的"登录"：打开登录界面，登录后回到本页
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("activityTag", "AlreadyBuyBooksActivity");
		// LoginActivity forwards target_name to MainActivity and uses 1 when it is absent, so
		// after this login MainActivity receives 4.
		intent.putExtra("target_name", 4);
		startActivity(intent);
	}

	/**
	 * 显示本地已购书籍，并请求服务器的已购书籍
	 */
	public void refreshBooks() {
		if (PageExtra.isLogin()) {
			loginView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Local rows appear at once, so the list is not empty while the request runs.
			showBooks();
			loadingDialog.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", PageExtra.getUid());
			String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/getUserBookList.shtm", params);
			BaseApplication.getInstance().getRequestQueue().add(new BookInfoRequest(url,
					new AlreadyBuyBooksSuccessListener(this), new AlreadyBuyBooksErrorListener(this)));
		} else {
			listView.setVisibility(View.GONE);
			loginView.setVisibility(View.VISIBLE);
		}
	}

	void hideLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	void onBooksLoaded() {
		hideLoading();
		showBooks();
	}

	/**
	 * 从数据库读取当前用户的已购书籍
	 */
	void showBooks() {
		books = new BookShelfDao(activity).queryBoughtBooks(PageExtra.getUid());
		// A null result from the DAO is treated as an empty list, so the adapter is never built or
		// updated with null.
		if (books == null) {
			books = new ArrayList<Book>();
		}
		if (adapter == null) {
			adapter = new AlreadyBuyBooksAdapter(activity, PageExtra.getUid(), books, this);
			listView.setAdapter(adapter);
		} else {
			adapter.setBooks(books);
		}
	}

	public void addToShelf(String bookId) {
		// 1 shows the book on the shelf and 0 hides it; the value is the isShow flag passed to
		// BookShelfDao.
		setShelfVisibility(bookId, 1);
	}

	public void removeFromShelf(String bookId) {
		setShelfVisibility(bookId, 0);
	}

	/**
	 * 设置书架中的显示状态，列表中的书同步更新
	 */
	private void setShelfVisibility(String bookId, int isShow) {
		// The in-memory list changes only when the database update reports success, which keeps
		// the two in step. If several entries match the bookId, each of them is updated.
		if (new BookShelfDao(activity).setShelfVisibility(PageExtra.getUid(), bookId, isShow)) {
			for (Book book : books) {
				if (bookId.equals(book.getBookId())) {
					book.setIsShow(isShow);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Dismissing here keeps the loading dialog from outliving the view it was shown for.
		hideLoading();
		super.onDestroyView();
	}
}
