/*
 * Runs an in-book keyword search on a background thread and shows the matches in a list. doSearch
 * takes the trimmed keyword and raises the searchRun counter. It clears the displayed list and
 * starts a thread that, while holding searchLock, resets keyword and searchResults. The thread
 * then runs one SearchTask per chapter, with currentIndex set just before each one. Starting a new
 * search or destroying the screen raises searchRun, and an older thread sees the change at its
 * next check and returns. showResults copies the collected searchResults into the adapter's
 * resultList.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.AppBaseActivity;
import com.obdera.cnedu.ebook.read.adapter.SearchResultAdapter;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.data.PositionRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书内搜索。搜索线程逐章运行 SearchTask，每搜完一章刷新一次结果列表。
 */
public class SeachActivity extends AppBaseActivity {

	/**
	 * Static, so it is shared by every instance of this screen; initData refills it from
	 * BookCatalog's chapter list.
	 */
	static List<ChapterLoader> chapters;

	/**
	 * Held while keyword and searchResults are reset and for each whole SearchTask run, so two
	 * search threads never run a SearchTask at the same time.
	 */
	final Object searchLock = new Object();
	boolean isSearching = false;
	int currentIndex = 0;
	String keyword = "";
	int matchIndex = -1;
	Context layoutInfo;
	String tag = "SeachActivity";

	/** 搜索线程追加的结果 */
	List<PositionRange> searchResults = Collections.synchronizedList(new ArrayList<PositionRange>());
	/** 列表中显示的结果 */
	List<PositionRange> resultList = new ArrayList<PositionRange>();

	private EditText keywordEdit;
	private ListView resultListView;
	private TextView resultCountText;
	private SearchResultAdapter resultAdapter;
	/** 每次搜索加一，旧的搜索线程见到后停止 */
	private volatile int searchRun = 0;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_read_seach);
	}

	@Override
	protected void initData() {
		chapters = BookCatalog.getInstance().getPages();
		layoutInfo = this;
	}

	@Override
	protected void initViews() {
		keywordEdit = (EditText) findViewById(R.id.seach_edit);
		resultListView = (ListView) findViewById(R.id.seach_result_list);
		// 列表第0行是结果数，结果从第1行起
		resultCountText = new TextView(this);
		resultCountText.setPadding(20, 10, 20, 10);
		resultListView.addHeaderView(resultCountText, null, false);
		// The adapter keeps this same resultList, so showResults refills it in place and calls
		// notifyDataSetChanged instead of swapping lists.
		resultAdapter = new SearchResultAdapter(resultList);
		resultListView.setAdapter(resultAdapter);
	}

	@Override
	protected void initListeners() {
		keywordEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		findViewById(R.id.seach_btn).setOnClickListener(new SearchButtonClickListener(this));
		findViewById(R.id.seach_close).setOnClickListener(new SearchCloseClickListener(this));
		resultListView.setOnItemClickListener(new SearchResultClickListener(this));
	}

	/**
	 * 取输入的关键字，从第一章起逐章搜索。
	 */
	final void doSearch() {
		final String word = keywordEdit.getText().toString().trim();
		// An empty keyword or a missing chapter list leaves any search that is already running
		// untouched.
		if (word.length() == 0 || chapters == null) {
			return;
		}
		closeKeyboard();
		// This thread's run token. The thread keeps working only while this value still equals
		// searchRun.
		final int run = ++searchRun;
		// The list is cleared on the UI thread before the thread starts, so matches from an older
		// keyword disappear at once.
		resultList.clear();
		resultAdapter.notifyDataSetChanged();
		resultCountText.setText("");
		new Thread() {
			@Override
			public void run() {
				synchronized (searchLock) {
					// This check is repeated after taking the lock because a newer search may have
					// started while this thread waited. Example: run 1 is inside chapter 3 and the
					// user searches again (run 2). Run 2's thread blocks until chapter 3 finishes,
					// then run 1 sees 1 != 2 at chapter 4 and returns, and run 2 clears the
					// results.
					if (run != searchRun) {
						return;
					}
					keyword = word;
					searchResults.clear();
				}
				// The token is checked once per chapter, so a superseded search stops after at
				// most the chapter it is already in.
				for (int i = 0; i < chapters.size(); i++) {
					synchronized (searchLock) {
						if (run != searchRun) {
							return;
						}
						currentIndex = i;
						new SearchTask(SeachActivity.this).run();
					}
				}
			}
		}.start();
	}

	/**
	 * 把已搜到的结果放进列表。
	 */
	final void showResults() {
		resultList.clear();
		// Holds the synchronized list's own monitor, so the copy does not interleave with appends
		// from the search thread.
		synchronized (searchResults) {
			resultList.addAll(searchResults);
		}
		resultAdapter.notifyDataSetChanged();
		resultCountText.setText("共 " + resultList.size() + " 条结果");
	}

	/**
	 * 截取 s 的 [start, end)，越界的部分截掉。
	 */
	final String safeSubstring(String s, int start, int end) {
		if (s == null) {
			return "";
		}
		// Out-of-range bounds are clamped rather than thrown. Example: "abcdef" with (-2, 10)
		// gives "abcdef", and with (4, 2) gives "".
		start = start < 0 ? 0 : start;
		end = end > s.length() ? s.length() : end;
		return start < end ? s.substring(start, end) : "";
	}

	final void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		// Bumping the token makes a running search thread return at its next chapter check instead
		// of continuing after the screen is gone.
		searchRun++;
		super.onDestroy();
	}
}
