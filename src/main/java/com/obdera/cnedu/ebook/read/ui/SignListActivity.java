/*
 * Lists one kind of saved mark for the current user in two tabs: the current chapter's marks and
 * the whole book's. The kind comes from the intent extra "result" and chooses the ReadRecordDao
 * queries, the tab titles and the empty-state texts. initLists relies on initData and initViews
 * having already set the kind and the views. The back key returns RESULT_OK.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.AppBaseActivity;
import com.obdera.cnedu.ebook.app.ui.ModelApplication;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.read.adapter.SignAdapter;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.data.Note2;
import com.obdera.cnedu.ebook.read.data.ReadRecordDao;
import com.obdera.cnedu.ebook.read.view.ReadView;
import com.obdera.cnedu.ebook.view.animalistview.BaseAdapter;
import com.obdera.cnedu.ebook.view.animalistview.ListAnimationAdapter;
import com.obdera.frame.log.Logger;

import java.util.List;

public class SignListActivity extends AppBaseActivity {
	private LinearLayout mainLayout;
	private TextView chapterTab;
	private TextView allTab;

	/**
	 * Marks for the whole book; left null when the kind is neither 2 nor 3.
	 */
	List<Note2> allItems;
	/**
	 * Marks for the chapter at ReadView's current html index; null when that index falls outside
	 * the catalog's page list or the kind is unknown.
	 */
	List<Note2> chapterItems;

	SignAdapter chapterAdapter;
	SignAdapter allAdapter;
	private ListView chapterListView;
	private ListView allListView;

	private Button backButton;
	Button rightButton;
	private ModelApplication app;

	/**
	 * Empty-state panel, shown whenever the visible tab's list is null or empty.
	 */
	LinearLayout noDataLayout;
	private TextView noDataIcon;
	private TextView noDataTitle;
	private TextView noDataHint;
	// 2: wave lines, 3: highlights
	private int signType;

	// 1: chapter tab shown, 2: all tab shown
	int tabIndex = 0;

	/**
	 * Every list query goes through this object with PageExtra's uid and ReadActivity's static
	 * bookId.
	 */
	ReadRecordDao dataManager = new ReadRecordDao();

	private View.OnClickListener backClickListener=new SignListRefreshClickListener(this);
	private View.OnClickListener rightClickListener=new SignListSelectAllClickListener(this);
	private View.OnClickListener tabClickListener=new SignListTabClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLists();
	}

	private void initLists() {
		// Kind 2 uses queryBookHighlights and queryChapterHighlights; kind 3 uses
		// queryBookComments and queryChapterComments.
		if (2 == signType) {
			allItems = loadAllWaveLines();
			chapterItems = loadChapterWaveLines();
			chapterTab.setText("本章波浪线");
			allTab.setText("全部波浪线");
		} else if (3 == signType) {
			allItems = loadAllHighlights();
			chapterItems = loadChapterHighlights();
			chapterTab.setText("本章高亮");
			allTab.setText("全部高亮");
		} else {
			// Any other kind, including the default 0 when the extra is missing, only shows an
			// error toast; the lists stay null and the adapters below are still built on them.
			FileUtils.showToast(this, R.drawable.tips_error,
					R.string.read_sign_date_error);
		}

		chapterAdapter = new SignAdapter(chapterItems);
		allAdapter = new SignAdapter(allItems);
		chapterAdapter.setActionListener(new SignListMainItemCallback(this));
		allAdapter.setActionListener(new SignListSecondItemCallback(this));

		// Each adapter is wrapped for list animation, and the wrapper is attached to its ListView
		// before it is set as that view's adapter.
		BaseAdapter wrapperAdapter = new ListAnimationAdapter(chapterAdapter);
		wrapperAdapter.attachListView(chapterListView);
		chapterListView.setAdapter(wrapperAdapter);

		BaseAdapter wrapperAdapterAll = new ListAnimationAdapter(allAdapter);
		wrapperAdapterAll.attachListView(allListView);
		allListView.setAdapter(wrapperAdapterAll);

		if (chapterItems == null || chapterItems.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Styles the chapter tab as selected and shows its list. It syncs the right button with the
	 * chapter adapter's edit mode: the check icon while editing, the delete icon otherwise.
	 */
	final void showChapterTab() {
		tabIndex = 1;
		chapterTab.setBackgroundResource(R.drawable.btn_read_note_left_white);
		chapterTab.setTextColor(Color.GRAY);
		allTab.setBackgroundResource(R.drawable.btn_read_note_right_black);
		allTab.setTextColor(Color.WHITE);
		chapterListView.setVisibility(View.VISIBLE);
		allListView.setVisibility(View.INVISIBLE);
		// On the call from initViews, which has to come before initLists, the adapter is still
		// null, so the icon is left unchanged.
		if (chapterAdapter != null) {
			if (chapterAdapter.editMode) {
				rightButton.setBackgroundResource(R.drawable.read_btn_check);
			} else {
				rightButton.setBackgroundResource(R.drawable.read_btn_delete);
			}
		}
		if (chapterItems == null || chapterItems.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Mirror of showChapterTab for the whole-book tab. The icon follows allAdapter's edit mode,
	 * behind the chapterAdapter null check; both adapters are created together.
	 */
	final void showAllTab() {
		tabIndex = 2;
		allTab.setBackgroundResource(R.drawable.btn_read_note_right_while);
		allTab.setTextColor(Color.GRAY);
		chapterTab.setBackgroundResource(R.drawable.btn_read_note_left_black);
		chapterTab.setTextColor(Color.WHITE);
		allListView.setVisibility(View.VISIBLE);
		chapterListView.setVisibility(View.INVISIBLE);
		if (chapterAdapter != null) {
			if (allAdapter.editMode) {
				rightButton.setBackgroundResource(R.drawable.read_btn_check);
			} else {
				rightButton.setBackgroundResource(R.drawable.read_btn_delete);
			}
		}
		if (allItems == null || allItems.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and finishes with a result; other keys fall through to the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithResult();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns RESULT_OK with an empty intent, so the caller learns the list closed but receives no
	 * data.
	 */
	final void finishWithResult() {
		Intent it = new Intent();
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_read_signlist);
	}

	@Override
	protected void initData() {
		app = (ModelApplication) getApplication();
		// Defaults to 0 when the extra is missing, which the class treats as an unknown kind.
		signType = getIntent().getIntExtra("result", 0);
	}

	@Override
	protected void initViews() {
		mainLayout = (LinearLayout) findViewById(R.id.main_lay);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_lay);
		noDataIcon = (TextView) findViewById(R.id.no_data_icon);
		noDataTitle = (TextView) findViewById(R.id.no_data_text1);
		noDataHint = (TextView) findViewById(R.id.no_data_text2);
		if (2 == signType) {
			noDataTitle.setText("暂无波浪线");
			noDataHint.setText("在阅读界面长按文字可添加波浪线");
			noDataIcon.setBackgroundResource(R.drawable.icon_none_waveline);
		} else if (3 == signType) {
			noDataTitle.setText("暂无高亮");
			noDataHint.setText("在阅读界面长按文字可添加高亮");
			noDataIcon.setBackgroundResource(R.drawable.icon_none_highlight);
		}

		chapterListView = (ListView) findViewById(R.id.chapter_list);
		allListView = (ListView) findViewById(R.id.all_list);
		backButton = (Button) findViewById(R.id.back);
		rightButton = (Button) findViewById(R.id.right);
		chapterTab = (TextView) findViewById(R.id.chapter);
		allTab = (TextView) findViewById(R.id.all);
		// The screen opens on the chapter tab, which sets tabIndex to 1.
		showChapterTab();

	}

	@Override
	protected void initListeners() {
		chapterTab.setOnClickListener(tabClickListener);
		allTab.setOnClickListener(tabClickListener);
		backButton.setOnClickListener(backClickListener);
		rightButton.setOnClickListener(rightClickListener);

	}

	@Override
	protected void afterInit() {
	}

	private List<Note2> loadAllHighlights() {
		return dataManager.queryBookComments(PageExtra.getUid(), ReadActivity.bookId);
	}

	/**
	 * Guards against a missing page list or an out-of-range index. For example, with 10 pages, an
	 * html index of 10 or −1 returns null. The chapter's cover field goes to the query with uid
	 * and bookId.
	 */
	private List<Note2> loadChapterHighlights() {
		if (BookCatalog.getInstance().getPages() != null
				&& ReadView.getHtmlIndex() >= 0
				&& BookCatalog.getInstance().getPages().size() > ReadView
						.getHtmlIndex()) {
			ChapterLoader chapter = (ChapterLoader) BookCatalog.getInstance().getPages()
					.get(ReadView.getHtmlIndex());
			return dataManager.queryChapterComments(PageExtra.getUid(),
					chapter.cover, ReadActivity.bookId);
		} else {
			return null;
		}
	}

	private List<Note2> loadAllWaveLines() {
		return dataManager.queryBookHighlights(PageExtra.getUid(),
				ReadActivity.bookId);
	}

	/**
	 * Same bounds check as loadChapterHighlights, but it calls queryChapterHighlights.
	 */
	private List<Note2> loadChapterWaveLines() {
		if (BookCatalog.getInstance().getPages() != null
				&& ReadView.getHtmlIndex() >= 0
				&& BookCatalog.getInstance().getPages().size() > ReadView
						.getHtmlIndex()) {
			ChapterLoader chapter = (ChapterLoader) BookCatalog.getInstance().getPages()
					.get(ReadView.getHtmlIndex());
			return dataManager.queryChapterHighlights(PageExtra.getUid(),
					chapter.cover, ReadActivity.bookId);
		} else {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log(logTag, "onDestroy");
	}
}
