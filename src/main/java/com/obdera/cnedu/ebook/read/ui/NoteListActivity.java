/*
 * Shows the current user's notes in two lists: those of the chapter open in the reader, and those
 * of the whole book. initData queries both through ReadRecordDao and gives each list its own
 * NoteAdapter and action listener. initViews binds the adapters and opens the chapter tab.
 * showChapterNotes and showAllNotes switch tab styles, list visibility, the select button icon and
 * the empty view, and record the tab in currentTab. Back, by key or button, closes the screen with
 * RESULT_OK.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.AppBaseActivity;
import com.obdera.cnedu.ebook.read.adapter.NoteAdapter;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.data.Note2;
import com.obdera.cnedu.ebook.read.data.ReadRecordDao;
import com.obdera.cnedu.ebook.read.view.ReadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记列表：本章笔记(primary)和全书笔记(secondary)两个标签。点一条笔记返回其位置。
 */
public class NoteListActivity extends AppBaseActivity {
	private TextView chapterTab;
	private TextView allTab;
	private ListView primaryListView;
	private ListView secondaryListView;
	private View backButton;

	// 1: 本章标签, 2: 全书标签
	int currentTab = 1;

	List<Note2> primaryNotes;
	List<Note2> secondaryNotes;
	NoteAdapter primaryAdapter;
	NoteAdapter secondaryAdapter;

	View emptyView;
	View selectButton;

	ReadRecordDao noteDao = new ReadRecordDao();

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_read_notelist);
	}

	@Override
	protected void initData() {
		// Whole-book notes need only the user and ReadActivity's static bookId.
		secondaryNotes = noteDao.queryBookNotes(PageExtra.getUid(), ReadActivity.bookId);
		// 本章笔记按当前章的 cover 查询；目录未就绪时为空
		if (BookCatalog.getInstance().getPages() != null && ReadView.getHtmlIndex() >= 0
				&& BookCatalog.getInstance().getPages().size() > ReadView.getHtmlIndex()) {
			ChapterLoader chapter = BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex());
			// The chapter is found by ReadView's current html index, and its cover value selects
			// the notes.
			primaryNotes = noteDao.queryChapterNotes(PageExtra.getUid(), chapter.cover, ReadActivity.bookId);
		} else {
			// An empty list, not null, so the adapter and the empty view still work.
			primaryNotes = new ArrayList<Note2>();
		}
		primaryAdapter = new NoteAdapter(primaryNotes);
		secondaryAdapter = new NoteAdapter(secondaryNotes);
		primaryAdapter.setActionListener(new PrimaryNoteItemListener(this));
		secondaryAdapter.setActionListener(new SecondaryNoteItemListener(this));
	}

	@Override
	protected void initViews() {
		chapterTab = (TextView) findViewById(R.id.chapter);
		allTab = (TextView) findViewById(R.id.all);
		primaryListView = (ListView) findViewById(R.id.chapter_list);
		secondaryListView = (ListView) findViewById(R.id.all_list);
		backButton = findViewById(R.id.back);
		selectButton = findViewById(R.id.right);
		emptyView = findViewById(R.id.no_data_lay);
		primaryListView.setAdapter(primaryAdapter);
		secondaryListView.setAdapter(secondaryAdapter);
		// Called last so that the views and the adapters from initData already exist.
		showChapterNotes();
	}

	@Override
	protected void initListeners() {
		View.OnClickListener filterListener = new NoteFilterClickListener(this);
		chapterTab.setOnClickListener(filterListener);
		allTab.setOnClickListener(filterListener);
		backButton.setOnClickListener(new NoteListEditClickListener(this));
		selectButton.setOnClickListener(new NoteSelectToggleListener(this));
		primaryListView.setOnItemLongClickListener(new PrimaryNoteLongClickListener(this));
		secondaryListView.setOnItemLongClickListener(new SecondaryNoteLongClickListener(this));
	}

	final void showChapterNotes() {
		currentTab = 1;
		chapterTab.setBackgroundResource(R.drawable.btn_read_note_left_white);
		chapterTab.setTextColor(Color.GRAY);
		allTab.setBackgroundResource(R.drawable.btn_read_note_right_black);
		allTab.setTextColor(Color.WHITE);
		primaryListView.setVisibility(View.VISIBLE);
		secondaryListView.setVisibility(View.INVISIBLE);
		// The select button shows a check icon while that tab's adapter is in edit mode, and the
		// delete icon otherwise.
		selectButton.setBackgroundResource(primaryAdapter.editMode ? R.drawable.read_btn_check
				: R.drawable.read_btn_delete);
		emptyView.setVisibility(primaryNotes == null || primaryNotes.size() == 0 ? View.VISIBLE : View.INVISIBLE);
	}

	final void showAllNotes() {
		currentTab = 2;
		allTab.setBackgroundResource(R.drawable.btn_read_note_right_while);
		allTab.setTextColor(Color.GRAY);
		chapterTab.setBackgroundResource(R.drawable.btn_read_note_left_black);
		chapterTab.setTextColor(Color.WHITE);
		secondaryListView.setVisibility(View.VISIBLE);
		primaryListView.setVisibility(View.INVISIBLE);
		selectButton.setBackgroundResource(secondaryAdapter.editMode ? R.drawable.read_btn_check
				: R.drawable.read_btn_delete);
		emptyView.setVisibility(secondaryNotes == null || secondaryNotes.size() == 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 返回键：关闭列表，阅读页据结果刷新标记。
	 */
	final void onEditClick() {
		// The result carries no "pageIndex", so ReadActivity.onActivityResult leaves the reading
		// position as it is.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key takes the same path as the back button, so the result is always set.
			onEditClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
