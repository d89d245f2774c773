/*
 * Shows a book page from three renderers and turns pages. Renderer 1 is the previous page, 2 the
 * current page and 3 the next. The chapter and page position are static, so they are shared with
 * fillRecord and with the static getters. reloadPage re-renders around that position and loads
 * notes for each renderer's chapter. On touch, ACTION_DOWN arms a 600 ms long press, a move either
 * extends the selection or drags the page, and ACTION_UP turns the page, shows a menu or handles a
 * tap. Bookmarks, notes and highlight records are saved through ReadRecordDao.
 */
package com.obdera.cnedu.ebook.read.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.exam.ui.ExamPagerActivity;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.read.cache.HtmlDownloadQueue;
import com.obdera.cnedu.ebook.read.data.ActionRecord;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.BookInfo;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.data.MarkManager;
import com.obdera.cnedu.ebook.read.data.Note;
import com.obdera.cnedu.ebook.read.data.PageIndex;
import com.obdera.cnedu.ebook.read.data.PageRenderer;
import com.obdera.cnedu.ebook.read.data.ReadNoteIndex;
import com.obdera.cnedu.ebook.read.data.ReadRecordDao;
import com.obdera.cnedu.ebook.read.element.PracItem;
import com.obdera.cnedu.ebook.read.launch.MobileClassLauncher;
import com.obdera.cnedu.ebook.read.layout.ImageItem;
import com.obdera.cnedu.ebook.read.layout.LayoutItem;
import com.obdera.cnedu.ebook.read.layout.TextElement;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 阅读视图：显示渲染好的页面(PageRenderer 1/2/3 为上一页、当前页、下一页)，处理翻页、选择文字和标注的点击。
 */
public class ReadView extends View {

	/** 当前章节(BookCatalog.getPages()中的下标) */
	private static int htmlIndex = 0;
	/** 章节内的页(headings中的下标) */
	private static int pageIndex = 0;
	/** 当前选中的文字 */
	public static String selectedText;
	/** 正在分享 */
	public static boolean isSharing = false;

	public int pendingAction = 0;
	public ReadViewCallback callback;
	/**
	 * Used by addNote to save the highlight record and the note text.
	 */
	public NoteIndex noteIndex = new NoteIndex();
	public SharePopupWindow sharePopup;

	/**
	 * Receives message 1517 when there is no previous page and 1518 when there is no next page.
	 */
	ReadViewHandler handler = new ReadViewHandler(this);

	/** 翻页方式 1 滑动 2 仿真 */
	private int animType = 1;
	/** 拖动翻页的偏移 */
	private int dragOffset = 0;
	private float downX, downY;
	private boolean moved = false;
	private boolean longPressed = false;
	/** 正在拖动的选择柄 1 开始 2 结束 */
	private int dragHandle = 0;

	private PopupWindow menuWindow;
	private View menuView;
	private Bitmap startHandle, endHandle;
	private ImageViewer imageViewer;

	/**
	 * Runs 600 ms after ACTION_DOWN unless a move past the 20 px slop or the end of the gesture
	 * removes it first. Once it runs, later moves extend the selection instead of dragging the
	 * page.
	 */
	private Runnable longPressTask = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			MarkManager.getInstance().updateSelection((int) downX, (int) downY);
			if (MarkManager.getInstance().hasSelection()) {
				invalidate();
			}
		}
	};

	public ReadView(Context context) {
		super(context);
		init();
	}

	public ReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		startHandle = BitmapFactory.decodeResource(getResources(), R.drawable.btn_read_note_left_white);
		endHandle = BitmapFactory.decodeResource(getResources(), R.drawable.btn_read_note_right_while);
		menuView = LayoutInflater.from(getContext()).inflate(R.layout.view_read_menu, null);
		View.OnClickListener listener = new ReadViewClickListener(this);
		int[] ids = { R.id.ask_btn, R.id.note_btn, R.id.high_btn, R.id.line_btn, R.id.look_faq,
				R.id.look_note, R.id.delete_high, R.id.delete_wave, R.id.del };
		for (int id : ids) {
			menuView.findViewById(id).setOnClickListener(listener);
		}
		menuWindow = new PopupWindow(menuView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// 图片下载完成后重绘含有它的页
		HtmlDownloadQueue.getInstance().setCallback(new HtmlDownloadQueue.DownloadCallback() {
			@Override
			public void onResult(boolean success, String key) {
				// post queues PageTurnTask on this view's UI thread, whatever thread reports the
				// download result.
				post(new PageTurnTask(ReadView.this, success, key));
			}
		});
	}

	public static int getHtmlIndex() {
		return htmlIndex;
	}

	public static int getPageIndex() {
		return pageIndex;
	}

	/** 定位到章节和页，重新渲染 */
	public void setPosition(int html, int page) {
		htmlIndex = html;
		pageIndex = page;
		reloadPage();
	}

	public void setPageIndex(int page) {
		pageIndex = page;
		reloadPage();
	}

	public void setAnimType(int type) {
		animType = type;
	}

	public String getUid() {
		return PageExtra.getUid();
	}

	/** 渲染上一页、当前页、下一页 */
	public void reloadPage() {
		// An out-of-range chapter re-renders nothing, so the old bitmaps stay on screen.
		if (htmlIndex < 0 || htmlIndex >= BookCatalog.getInstance().getPages().size()) {
			return;
		}
		BookCatalog.getInstance().releasePagesAround(htmlIndex);
		List<PageIndex> headings = BookCatalog.getInstance().getPages().get(htmlIndex).getHeadings(getContext());
		// A page past the chapter's end is clamped to its last page. Example: 5 headings and
		// pageIndex 7 give page 4.
		if (headings != null && headings.size() > 0 && pageIndex >= headings.size()) {
			pageIndex = headings.size() - 1;
		}
		// Neighbouring chapters are chosen only at chapter edges. Example: chapter 3, page 0 of 4
		// gives {2, 3, 3}, and page 3 of 4 gives {3, 3, 4}. Notes are loaded for each renderer's
		// chapter, while all three renderers receive the current position.
		int prev = pageIndex > 0 ? htmlIndex : htmlIndex - 1;
		int next = headings != null && pageIndex < headings.size() - 1 ? htmlIndex : htmlIndex + 1;
		int[] chapters = { prev, htmlIndex, next };
		for (int type = 1; type <= 3; type++) {
			MarkManager.resetInstance(type);
			ReadNoteIndex.getInstance(type).loadAt(getUid(), chapters[type - 1]);
			PageRenderer.getRenderer(type).moveTo(getContext(), htmlIndex, pageIndex, null);
		}
		queueMissingImages();
		invalidate();
	}

	/** 当前页上不在本地的图片加入下载队列(键为"章节下标-元素id") */
	private void queueMissingImages() {
		ChapterLoader page = BookCatalog.getInstance().getPages().get(htmlIndex);
		if (page.labels == null || page.headings == null || pageIndex >= page.headings.size()) {
			return;
		}
		// The scan ends at the next page's first element plus one, or at the end of the labels on
		// the last page. Example: page starts 10 and 25 scan elements 10 to 25.
		int end = pageIndex + 1 < page.headings.size() ? page.headings.get(pageIndex + 1).start + 1 : page.labels.size();
		for (int i = page.headings.get(pageIndex).start; i < end && i < page.labels.size(); i++) {
			if (page.labels.get(i) instanceof ImageItem) {
				ImageItem image = (ImageItem) page.labels.get(i);
				// Only relative "../" paths are mapped to a local file and can be downloaded.
				if (image.imagePath == null || !image.imagePath.startsWith("../")) {
					continue;
				}
				// Example: "../img/a.png" becomes root + "/" + bookPath + "/img/a.png", and the
				// download source is altText + "img/a.png".
				File file = new File((ReadActivity.usePrimaryPath ? ReadActivity.primaryPath : ReadActivity.secondaryPath)
						+ "/" + ReadActivity.bookPath + image.imagePath.substring(2));
				if (!file.exists()) {
					HtmlDownloadQueue.getInstance().enqueue(htmlIndex + "-" + image.text,
							image.altText + image.imagePath.substring(3), file.getPath());
				}
			}
		}
	}

	/** 重新读取标注并重绘 */
	public void reloadMarks() {
		ReadNoteIndex.clearAll();
		reloadPage();
	}

	public void updateViewState() {
		reloadMarks();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PageRenderer current = PageRenderer.getRenderer(2);
		if (current.bitmap == null || current.bitmap.isRecycled()) {
			return;
		}
		// The current page moves with the finger and the neighbouring page is drawn beside it.
		// Example: width 1080 and offset -300 put the current page at -300 and the next page at
		// 780.
		canvas.drawBitmap(current.bitmap, dragOffset, 0, null);
		if (dragOffset < 0) {
			PageRenderer next = PageRenderer.getRenderer(3);
			if (next.bitmap != null && !next.bitmap.isRecycled()) {
				canvas.drawBitmap(next.bitmap, dragOffset + getWidth(), 0, null);
			}
		} else if (dragOffset > 0) {
			PageRenderer prev = PageRenderer.getRenderer(1);
			if (prev.bitmap != null && !prev.bitmap.isRecycled()) {
				canvas.drawBitmap(prev.bitmap, dragOffset - getWidth(), 0, null);
			}
		}
		// Selection handles are drawn only when the page is not being dragged.
		if (dragOffset == 0 && MarkManager.getInstance().hasSelection()) {
			MarkManager.getInstance().drawHandles(canvas, startHandle, endHandle);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			moved = false;
			longPressed = false;
			dragHandle = 0;
			// While text is selected, touching a handle starts dragging it. Any other touch
			// cancels the selection and consumes the gesture, so it does not turn the page.
			if (MarkManager.getInstance().hasSelection()) {
				int h = MarkManager.getInstance().handleAt(x, y);
				if (h == 1 || h == 2) {
					dragHandle = h;
					closePopups();
					return true;
				}
				// 点在选区外取消选择
				cancelSelection();
				invalidate();
				return true;
			}
			// With the menu open, the first tap only closes it.
			if (menuWindow.isShowing()) {
				closePopups();
				resetSelection();
				return true;
			}
			postDelayed(longPressTask, 600);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragHandle != 0) {
				MarkManager.getInstance().extendSelection(dragHandle == 1 ? 1 : 0, x, y);
				invalidate();
				return true;
			}
			if (longPressed) {
				// A drag after a long press extends the selection the same way as the end handle,
				// passing 0.
				MarkManager.getInstance().extendSelection(0, x, y);
				invalidate();
				return true;
			}
			// Movement beyond 20 px in either direction makes the gesture a page drag and cancels
			// the pending long press.
			if (Math.abs(x - downX) > 20 || Math.abs(y - downY) > 20) {
				moved = true;
				removeCallbacks(longPressTask);
			}
			// The page follows the finger only when BookCatalog reports the current page as ready.
			if (moved && BookCatalog.isPageReady(getContext(), htmlIndex, pageIndex)) {
				dragOffset = x - (int) downX;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressTask);
			// A selection gesture ends by opening the selection menu if something is selected, and
			// it never turns the page.
			if (dragHandle != 0 || longPressed) {
				dragHandle = 0;
				longPressed = false;
				if (MarkManager.getInstance().hasSelection()) {
					showSelectMenu();
				}
				return true;
			}
			int offset = dragOffset;
			dragOffset = 0;
			if (moved) {
				// The turn threshold is an eighth of the width. Example: at width 1080, an offset
				// of -200 goes to the next page and -100 snaps back.
				if (offset < -getWidth() / 8) {
					nextPage();
				} else if (offset > getWidth() / 8) {
					prevPage();
				} else {
					invalidate();
				}
				return true;
			}
			// ACTION_CANCEL without movement is not treated as a tap.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				onTap(x, y);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 单击：图片、标注、或按区域翻页/显示菜单 */
	private void onTap(int x, int y) {
		// Hits are checked in a fixed order: image (key 5), exercise buttons (7, then 6), key 9,
		// mark keys 2, 3, 4 and 8, and finally the screen zones.
		Map<Integer, Object> hits = MarkManager.getInstance().getElementsAt(getContext(), x, y);
		if (hits.containsKey(5)) {
			ImageItem image = (ImageItem) hits.get(5);
			if (imageViewer == null) {
				imageViewer = new ImageViewer(getContext(), this);
			}
			// The path is built the same way as in queueMissingImages, so it points at the file
			// that download targets.
			imageViewer.showImage((ReadActivity.usePrimaryPath ? ReadActivity.primaryPath : ReadActivity.secondaryPath)
					+ "/" + ReadActivity.bookPath + image.imagePath.substring(2));
			return;
		}
		if (hits.containsKey(7) || hits.containsKey(6)) {
			// 文中试题按钮按题目id(13)、试卷按钮按试卷id(11)打开练习
			Intent intent = new Intent(getContext(), ExamPagerActivity.class);
			// When both keys 7 and 6 are hit, key 7's id and source type are used.
			intent.putExtra("ebookID", ReadActivity.bookId);
			intent.putExtra("chapterID", BookCatalog.getInstance().getPages().get(htmlIndex).getToken());
			intent.putExtra(hits.containsKey(7) ? "paperSecId" : "bookQuesId", (String) hits.get(hits.containsKey(7) ? 7 : 6));
			intent.putExtra("source_type", hits.containsKey(7) ? 13 : 11);
			getContext().startActivity(intent);
			return;
		}
		if (hits.containsKey(9)) {
			new MobileClassLauncher(getContext()).launch((PracItem) hits.get(9));
			return;
		}
		if (hits.containsKey(2) || hits.containsKey(3) || hits.containsKey(4) || hits.containsKey(8)) {
			showMarkMenu(hits, x, y);
			return;
		}
		// Example at width 900: x below 300 goes back a page, x above 600 goes forward, and the
		// middle band calls handleBack.
		int w = getWidth();
		if (x < w / 3) {
			prevPage();
		} else if (x > w * 2 / 3) {
			nextPage();
		} else if (callback != null) {
			callback.handleBack();
		}
	}

	public void nextPage() {
		PageRenderer next = PageRenderer.getRenderer(3);
		// A negative position in the next-page renderer means there is no next page, so the
		// handler is notified instead of turning.
		if (next.chapterIndex < 0 || next.lineIndex < 0) {
			// 已到书末：分享
			handler.sendEmptyMessage(1518);
			invalidate();
			return;
		}
		turnTo(next.chapterIndex, next.lineIndex);
	}

	public void prevPage() {
		PageRenderer prev = PageRenderer.getRenderer(1);
		if (prev.chapterIndex < 0 || prev.lineIndex < 0) {
			handler.sendEmptyMessage(1517);
			invalidate();
			return;
		}
		turnTo(prev.chapterIndex, prev.lineIndex);
	}

	private void turnTo(int chapter, int line) {
		// This is computed before htmlIndex is overwritten. onPurchaseCheck then runs only when
		// the turn crosses into another chapter.
		boolean chapterChanged = chapter != htmlIndex;
		htmlIndex = chapter;
		pageIndex = line;
		// The menu and selection are cleared before reloadPage, so they do not carry over to the
		// new page.
		closePopups();
		resetSelection();
		reloadPage();
		if (callback != null) {
			callback.onContentChanged();
		}
		if (chapterChanged && callback != null) {
			callback.onPurchaseCheck(false);
		}
	}

	private void showSelectMenu() {
		// A type-0 record is created only to read its context text. The selection is the second
		// "<gg>" segment, so "a<gg>b<gg>c" gives "b", and an empty string is used when there is no
		// such segment.
		ActionRecord probe = MarkManager.getInstance().createNote(getUid(), 0);
		selectedText = "";
		if (probe != null && probe.contextText != null) {
			String[] parts = probe.contextText.split("<gg>");
			if (parts.length > 1) {
				selectedText = parts[1];
			}
		}
		showMenu(new int[] { R.id.ask_btn, R.id.note_btn, R.id.high_btn, R.id.line_btn, R.id.del },
				MarkManager.getInstance().selTop);
	}

	private void showMarkMenu(Map<Integer, Object> hits, int x, int y) {
		// Tags are set even when a key is missing (the tag becomes null), so a button never keeps
		// an object from an earlier tap.
		menuView.findViewById(R.id.look_faq).setTag(hits.get(8));
		menuView.findViewById(R.id.look_note).setTag(hits.get(4));
		menuView.findViewById(R.id.delete_high).setTag(hits.get(3));
		menuView.findViewById(R.id.delete_wave).setTag(hits.get(2));
		List<Integer> shown = new ArrayList<Integer>();
		if (hits.containsKey(8)) {
			shown.add(R.id.look_faq);
		}
		if (hits.containsKey(4)) {
			shown.add(R.id.look_note);
		}
		if (hits.containsKey(3)) {
			shown.add(R.id.delete_high);
		}
		if (hits.containsKey(2)) {
			shown.add(R.id.delete_wave);
		}
		// The delete button is always shown, whatever was hit.
		shown.add(R.id.del);
		int[] ids = new int[shown.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = shown.get(i);
		}
		showMenu(ids, y);
	}

	private void showMenu(int[] visibleIds, int top) {
		int[] all = { R.id.ask_btn, R.id.note_btn, R.id.high_btn, R.id.line_btn, R.id.look_faq,
				R.id.look_note, R.id.delete_high, R.id.delete_wave, R.id.del };
		for (int id : all) {
			menuView.findViewById(id).setVisibility(View.GONE);
		}
		for (int id : visibleIds) {
			menuView.findViewById(id).setVisibility(View.VISIBLE);
		}
		// showAtLocation does nothing while the popup is already showing, so the popup is
		// dismissed first to apply the new buttons and position.
		if (menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
		// The menu goes 120 px above the given top when there is room, otherwise 60 px below.
		// Example: top 300 gives 180, and top 80 gives 140.
		int yPos = top > 120 ? top - 120 : top + 60;
		menuWindow.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yPos);
	}

	public void closePopups() {
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
	}

	public void hideMenu() {
		closePopups();
	}

	/** 关闭正在显示的图片，未显示时返回true */
	public boolean hideImage() {
		return imageViewer == null || imageViewer.hideImage();
	}

	public void resetSelection() {
		MarkManager.getInstance().clearSelection();
		longPressed = false;
		dragHandle = 0;
	}

	public void cancelSelection() {
		resetSelection();
		closePopups();
	}

	/** 删除笔记后清除选择并重读标注 */
	public void clearSelection() {
		resetSelection();
		reloadMarks();
	}

	/** 当前页开头的位置"元素id:字符偏移"(书签列表按此定位) */
	private String getPagePid() {
		// Any missing chapter, heading or label throws and gives null. isBookmarked then returns
		// false and toggleBookmark does nothing.
		try {
			ChapterLoader page = BookCatalog.getInstance().getPages().get(htmlIndex);
			PageIndex heading = page.headings.get(pageIndex);
			return page.labels.get(heading.start).text + ":" + heading.length;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isBookmarked() {
		String pid = getPagePid();
		return pid != null
				&& new ReadRecordDao().queryBookmarkPids(getUid(), ReadActivity.bookId, htmlIndex).contains(pid);
	}

	public void toggleBookmark() {
		String pid = getPagePid();
		if (pid == null) {
			return;
		}
		BookInfo bookmark = new BookInfo();
		bookmark.setUid(getUid());
		bookmark.setBookId(ReadActivity.bookId);
		bookmark.setHtmlIndex(htmlIndex);
		bookmark.setPid(pid);
		// An existing bookmark is removed. Otherwise a new one is saved with a text preview, the
		// time and the progress text.
		if (isBookmarked()) {
			new ReadRecordDao().deleteBookmark(bookmark);
			return;
		}
		String content = "";
		try {
			ChapterLoader page = BookCatalog.getInstance().getPages().get(htmlIndex);
			// Joins text3 from TextElements starting at the page's first element until at least 50
			// characters are collected, and may read past the page end. An exception keeps
			// whatever was collected so far.
			for (int i = page.headings.get(pageIndex).start; i < page.labels.size() && content.length() < 50; i++) {
				LayoutItem item = page.labels.get(i);
				if (item instanceof TextElement && ((TextElement) item).text3 != null) {
					content += ((TextElement) item).text3;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: 63 collected characters are cut to the first 50.
		bookmark.setContent(content.length() > 50 ? content.substring(0, 50) : content);
		bookmark.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		bookmark.setProgress(BookCatalog.getInstance().getProgressText(getContext(), htmlIndex, pageIndex));
		new ReadRecordDao().saveBookmark(bookmark);
	}

	/** 为选中文字添加笔记(类型4) */
	public void addNote(String text) {
		// A null record ends the method without saving anything.
		ActionRecord record = MarkManager.getInstance().createNote(getUid(), 4);
		if (record == null) {
			return;
		}
		record.type = 4;
		record.selectedText = selectedText;
		// The record is added to the default index's quotes, and fillQuote saves it with chapter
		// fields. The note is linked to it through its recordId.
		ReadNoteIndex.getDefault().quotes.add(record);
		noteIndex.fillQuote(record);
		ChapterLoader page = BookCatalog.getInstance().getPages().get(htmlIndex);
		Note note = new Note();
		note.setNoteId(UUID.randomUUID().toString());
		note.setOid(record.recordId);
		note.setSubmitDate(record.createTime);
		note.setNoteContent(text);
		note.setBookId(ReadActivity.bookId);
		note.setBookName(ReadActivity.bookName);
		note.setChapterId(page.cover);
		note.setChapterName(page.source);
		note.setSelectionId(page.bookTitle);
		note.setSelectionName(page.chapterName);
		noteIndex.saveNote(note);
		// Clears the selection and reloads marks from storage, so the new note is drawn from its
		// saved state.
		clearSelection();
	}

	/**
	 * 补全createNote未设置的字段(章节下标、节、内容)，供保存使用
	 */
	public static void fillRecord(ActionRecord record) {
		// Uses the static current chapter at call time to fill the record's chapter fields.
		ChapterLoader page = BookCatalog.getInstance().getPages().get(htmlIndex);
		record.pageIndex = htmlIndex;
		record.sectionId = page.cover;
		record.pieceId = page.bookTitle;
		record.pieceName = page.chapterName;
		record.content = record.contextText;
	}

	/**
	 * 标注数据的存取
	 */
	public static class NoteIndex extends ReadRecordDao {

		/** 保存划线/高亮记录 */
		public void fillQuote(ActionRecord record) {
			// A null record is ignored. Otherwise fillRecord completes the chapter fields before
			// saveActionRecord stores the record.
			if (record == null) {
				return;
			}
			fillRecord(record);
			saveActionRecord(record);
		}

		public ArrayList<Faq> findFaqs(String oid) {
			return queryFaqsByOid(oid);
		}

		public ArrayList<Note> load(String oid) {
			return getNotes(oid);
		}

		public void deleteAt(String oid) {
			deleteActionRecordsByOid(oid);
		}
	}

	/**
	 * 阅读视图的回调
	 */
	public interface ReadViewCallback {
		/**
		 * Implementers supply the seven abstract methods. Each default method with a body forwards
		 * to one of them.
		 */
		void handleBack();

		void onAnnotationTap(int tapX, Note note);

		void onPurchaseCheck(boolean showBuy);

		void onContentChanged();

		void onQuestionsLoaded(ArrayList<Faq> faqs);

		void onAnnotationsLoaded(ArrayList<Note> annotations);

		void onNoteChanged(int delta, String xpath);

		/** 提问：由界面显示提问框 */
		default void onAskClick() {
		}

		/**
		 * The model value is passed as onNoteChanged's delta.
		 */
		default void openNoteEditor(int model, String noteKey) {
			onNoteChanged(model, noteKey);
		}

		default void showFaqs(ArrayList<Faq> faqs) {
			onQuestionsLoaded(faqs);
		}

		default void openNote(int model, Note note) {
			onAnnotationTap(model, note);
		}

		default void showNotes(ArrayList<Note> notes) {
			onAnnotationsLoaded(notes);
		}

		default void onItemSelected(int model, Note note) {
			onAnnotationTap(model, note);
		}
	}
}
