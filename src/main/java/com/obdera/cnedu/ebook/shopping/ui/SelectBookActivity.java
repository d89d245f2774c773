/*
 * Lists the books that a book card can redeem. onCreate requests up to 100 books of the current
 * major from getBookInfoById.shtm and keeps only those whose getBookCanUseCard() is 1. The list is
 * shared with the adapter, so adding to it and calling notifyDataSetChanged updates the screen. A
 * failed answer, or one whose code is not "1", shows an error toast and leaves the list empty.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.database.MajorDao;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.LeadMajorItem;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.adapter.SelectBookAdapter;
import com.obdera.cnedu.ebook.shopping.request.BookListRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.lib.crypto.Md5Util;
import com.obdera.lib.util.DateUtil;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图书卡要兑换的图书（当前科目中可用图书卡的图书）；结果码1带回productID和book
 */
public class SelectBookActivity extends Activity {

	/**
	 * The same list object is given to the adapter, so it must be changed in place and never
	 * replaced.
	 */
	private List<Book> books = new ArrayList<Book>();
	private SelectBookAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_book);
		((TextView) findViewById(R.id.head_title)).setText("选择图书");
		findViewById(R.id.head_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new SelectBookAdapter(this, books);
		((ListView) findViewById(R.id.select_book_list)).setAdapter(adapter);

		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// pkey is md5(time + personal key), with no uid in the signature.
		params.put("pkey", Md5Util.md5(time + PathConfig.getPersonalKey()));
		params.put("time", time);
		// 未选科目时用书城的第一个课程
		String classId = AppSettings.getInstance().getLeadMajorId();
		// The stored majors are read only when no major id is saved; a saved id is used as it is.
		List<LeadMajorItem> majors = StringUtil.isEmpty(classId) ? new MajorDao(this).getMajors() : null;
		if (majors != null) {
			// Takes the id from getLeft() of the first stored major.
			classId = majors.get(0).getLeft().getId();
		}
		params.put("classID", classId);
		params.put("uid", PageExtra.getUid());
		// Rows 0 to 100 are requested in one fixed range, with no further pages.
		params.put("rowNumStart", "0");
		params.put("rowNumEnd", "100");
		params.put("phoneType", "1");
		// This request goes to getApiUrl, not to the member API used elsewhere.
		String url = StringUtil.buildUrl(PathConfig.getApiUrl() + "/newApi/bookshop/getBookInfoById.shtm", params);
		BaseApplication.getInstance().getRequestQueue().add(new BookListRequest(url,
				new Response.Listener<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(Map<String, Object> map) {
						if (map != null && "1".equals(map.get("code"))) {
							for (Book book : (List<Book>) map.get("bookListInfo")) {
								// Only books whose value is exactly 1 are kept; any other value is
								// dropped.
								if (book.getBookCanUseCard() == 1) {
									books.add(book);
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							FileUtils.showToast(SelectBookActivity.this, R.drawable.tips_error, R.string.please_date_fault);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error shows the same toast as a non-"1" answer.
						FileUtils.showToast(SelectBookActivity.this, R.drawable.tips_error, R.string.please_date_fault);
					}
				}));
	}
}
