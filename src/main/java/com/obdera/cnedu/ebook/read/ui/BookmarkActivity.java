/*
 * Lists the current user's bookmarks for the book open in ReadActivity. initData loads them
 * through ReadRecordDao and builds the adapter with a delete callback. initViews binds that
 * adapter and sets the empty view, so it needs initData to have run first. initListeners then
 * wires closing, the delete/edit button, item clicks and long clicks to their listener classes.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.view.View;
import android.widget.ListView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.AppBaseActivity;
import com.obdera.cnedu.ebook.read.adapter.BookmarkAdapter;
import com.obdera.cnedu.ebook.read.data.BookInfo;
import com.obdera.cnedu.ebook.read.data.ReadRecordDao;

import java.util.List;

/**
 * 书签列表。点一条书签返回其位置(pid、pageIndex、offset)。
 */
public class BookmarkActivity extends AppBaseActivity {
	private ListView listView;
	private View closeButton;

	List<BookInfo> bookmarkList;
	BookmarkAdapter bookmarkAdapter;
	ReadRecordDao bookmarkDao = new ReadRecordDao();

	View emptyView;
	View editButton;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_read_bookmark);
	}

	@Override
	protected void initData() {
		// ReadActivity.bookId is static, so this reads the book the reader last opened.
		bookmarkList = bookmarkDao.queryBookmarks(PageExtra.getUid(), ReadActivity.bookId);
		bookmarkAdapter = new BookmarkAdapter(bookmarkList);
		bookmarkAdapter.setOnDeleteListener(new BookmarkRemoveCallback(this));
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.bookmark_list);
		closeButton = findViewById(R.id.back);
		editButton = findViewById(R.id.right);
		emptyView = findViewById(R.id.no_data_lay);
		listView.setAdapter(bookmarkAdapter);
		editButton.setBackgroundResource(R.drawable.read_btn_delete);
		// INVISIBLE rather than GONE keeps the empty view's layout space when there are bookmarks.
		emptyView.setVisibility(bookmarkList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void initListeners() {
		closeButton.setOnClickListener(new BookmarkCloseClickListener(this));
		editButton.setOnClickListener(new BookmarkSelectClickListener(this));
		listView.setOnItemClickListener(new BookmarkItemClickListener(this));
		listView.setOnItemLongClickListener(new BookmarkItemLongClickListener(this));
	}
}
