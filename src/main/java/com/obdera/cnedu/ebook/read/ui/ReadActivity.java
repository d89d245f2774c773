/*
 * Runs the book reader. onCreate reads the launch extras into static book state, builds views and
 * listeners, shows the loading view, requests the catalog file and posts message 428 to the
 * handler after 30 seconds. When the catalog is saved, or a local copy exists after a failure,
 * loadCatalog parses it into BookCatalog and starts LoadThread. LoadThread either lays out the
 * chosen chapter and shows it through showAt, or starts HtmlContentThread to fetch a missing
 * chapter, after which PageParseThread lays it out again. Positions picked on other screens come
 * back through onActivityResult and rerun LoadThread. savePosition runs from onPageLoaded,
 * onTimerTick and onPause, and the ask dialog, draft and FaqReplyListener handle questions.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.read.adapter.ThemeAdapter;
import com.obdera.cnedu.ebook.read.cache.HtmlContentThread;
import com.obdera.cnedu.ebook.read.data.ActionRecord;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.data.NoteMerger;
import com.obdera.cnedu.ebook.read.data.PageIndex;
import com.obdera.cnedu.ebook.read.data.ReadNoteIndex;
import com.obdera.cnedu.ebook.read.data.ReadPaints;
import com.obdera.cnedu.ebook.read.data.ReadRecordDao;
import com.obdera.cnedu.ebook.read.layout.LayoutItem;
import com.obdera.cnedu.ebook.read.view.ActionListPanel;
import com.obdera.cnedu.ebook.read.view.BottomBar;
import com.obdera.cnedu.ebook.read.view.NoteEditPopup;
import com.obdera.cnedu.ebook.read.view.ReadSettingWindow;
import com.obdera.cnedu.ebook.read.view.ReadView;
import com.obdera.cnedu.ebook.read.view.TitleBar;
import com.obdera.cnedu.ebook.shopping.request.FileSaveRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 阅读界面：读取目录、排版章节、翻页、标题栏/底栏、笔记与提问。
 * 启动参数：bookId、bookName、isBuy，可选 pageIndex、pid、offset、position、from。
 */
public class ReadActivity extends Activity {

	/**
	 * Tag passed to Logger when a Faq field cannot be copied.
	 */
	public static final String TAG = "ReadActivity";

	/** 书的id，也是书的目录名(各处用不同的名字) */
	public static String bookId;
	/**
	 * initData sets ebookId, versionId, bookFolder and bookPath all equal to bookId.
	 */
	public static String ebookId;
	public static String versionId;
	public static String bookFolder;
	public static String bookPath;
	public static String bookName;

	/** 是否已购买(来自isBuy) */
	public static boolean isPurchased;
	/**
	 * initData sets these three equal to isPurchased.
	 */
	public static boolean purchased;
	public static boolean hasBought;
	public static boolean bookBought;

	/** 书在已购书目录(文件经DES加密)，否则在试读目录 */
	public static boolean useAltRoot;
	/**
	 * initData also sets these three equal to isPurchased, so all of them agree with useAltRoot.
	 */
	public static boolean useSdCard;
	public static boolean usePrimaryPath;
	public static boolean isExternalBook;

	/** 已购书的根目录 */
	public static String altRootPath;
	/**
	 * initData sets all four equal to altRootPath.
	 */
	public static String externalPath;
	public static String sdCardRoot;
	public static String primaryPath;
	public static String externalBookDir;

	/** 试读书的根目录 */
	public static String rootPath;
	/**
	 * initData sets all three equal to rootPath.
	 */
	public static String internalPath;
	public static String secondaryPath;
	public static String internalBookDir;

	/**
	 * Decoded from drawables in initData; static, so they are shared with the drawing code.
	 */
	public static Bitmap waveBitmap;
	public static Bitmap lineMarkIcon;
	public static Bitmap secondLineMarkIcon;
	/** 页面背景(渲染时使用) */
	public static Bitmap background;
	/** 加载时显示的页面位图 */
	public static Bitmap pageBitmap;

	/** 提问提交中 */
	private static boolean submitting = false;

	/**
	 * Always this; passed to getHeadings and HtmlContentThread from the worker threads.
	 */
	ReadActivity context;
	Handler handler;
	/**
	 * The same object as handler; HtmlContentThread reports through it.
	 */
	Handler contentHandler;
	ReadView readView;
	/**
	 * The same view as readView, used where the note menu is hidden.
	 */
	ReadView noteMenu;
	TitleBar titleBar;
	BottomBar bottomBar;
	ReadSettingWindow menuPopup;
	SidePanel sidePanel;
	AnnotationPopup annotationManager;
	NoteManager noteManager;
	NoteHelper noteHelper;
	MarkRemover markManager;
	FaqStore faqManager;
	/**
	 * faqService is the same object as faqManager.
	 */
	FaqStore faqService;

	View loadingView;
	View loadingLayout;
	View loadingIcon;
	Animation loadingAnimation;
	TextView loadingText;
	TextView statusText;
	TextView progressText;
	TextView chapterNameText;
	View contentLayout;
	ViewGroup overlayContainer;
	View overlayView;
	View askDialogView;
	Dialog recommitDialog;

	Faq currentFaq;
	/**
	 * A copy of the question just sent, made by FaqReplyListener before the success listener runs.
	 */
	PendingFaq pendingFaq;
	/**
	 * Holds a question that was still in progress when the ask dialog closed; while it is set,
	 * asking again opens the recommit dialog instead.
	 */
	Faq draftFaq;
	boolean isSending = false;

	/**
	 * These two are the same FaqReplyListener, and the two error fields below are the same
	 * SubmitQuestionErrorListener.
	 */
	Response.Listener<Map<String, Object>> faqHandler;
	Response.Listener<Map<String, Object>> successListener;
	Response.ErrorListener faqCallback;
	Response.ErrorListener failListener;

	Bitmap oldPageBitmap;
	/** 当前页第一个元素的id，设置变化后按它重新定位 */
	String readState;
	/**
	 * The chapter LoadThread opened; PageParseThread uses startPid only for that chapter.
	 */
	int loadedChapterIndex = -1;
	/**
	 * The chapter whose content HtmlContentThread is fetching; PageParseThread reads it.
	 */
	int pendingHtmlIndex = -1;

	/** 要打开的位置 */
	private int startHtmlIndex = 0;
	private String startPid;
	private int startOffset = 0;
	/**
	 * Starts true because initViews adds both bars as GONE.
	 */
	private boolean barsHidden = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_read);
		context = this;
		// initData must run first, since initViews reads isPurchased and the theme, and initViews
		// creates the handler used below.
		initData();
		initViews();
		initListeners();
		showLoading();
		requestCatalog();
		// Message 428 goes to ReadActivityHandler after 30 seconds; onDestroy removes any still
		// pending.
		handler.sendEmptyMessageDelayed(428, 30000);
	}

	/** 读取启动参数，设置书的静态信息与屏幕参数 */
	private void initData() {
		Intent intent = getIntent();
		// Every bookId alias below is reset on each launch, so nothing carries over from the
		// previous book.
		bookId = intent.getStringExtra("bookId");
		ebookId = bookId;
		versionId = bookId;
		bookFolder = bookId;
		bookPath = bookId;
		bookName = intent.getStringExtra("bookName");
		isPurchased = intent.getBooleanExtra("isBuy", false);
		purchased = isPurchased;
		hasBought = isPurchased;
		bookBought = isPurchased;
		useAltRoot = isPurchased;
		useSdCard = isPurchased;
		usePrimaryPath = isPurchased;
		isExternalBook = isPurchased;
		// Purchased books and trial books live under two different roots on external storage.
		String ext = Environment.getExternalStorageDirectory().toString();
		altRootPath = ext + "/" + PathConfig.getBookPath();
		externalPath = altRootPath;
		sdCardRoot = altRootPath;
		primaryPath = altRootPath;
		externalBookDir = altRootPath;
		rootPath = ext + "/" + PathConfig.getTryPath();
		internalPath = rootPath;
		secondaryPath = rootPath;
		internalBookDir = rootPath;

		// The static ReadPaints sizes must be set before resetPaints, which the layout code then
		// reads.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ReadPaints.screenWidth = dm.widthPixels;
		ReadPaints.screenHeight = dm.heightPixels;
		ReadPaints.density = dm.density;
		ReadPaints.scale = dm.density;
		ReadPaints.resetPaints();

		waveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_none_waveline);
		lineMarkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_read_smallpoint);
		secondLineMarkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_read_whitepoint);
		// createCopyBitmap also replaces the static background with a copy of the same image.
		pageBitmap = createCopyBitmap(themeBackground(), ReadPaints.screenWidth, ReadPaints.screenHeight);

		// 打开位置：参数给出的章节，否则上次的阅读位置
		startHtmlIndex = intent.getIntExtra("pageIndex", -1);
		startPid = intent.getStringExtra("pid");
		startOffset = intent.getIntExtra("offset", 0);
		if (startHtmlIndex < 0) {
			// Without a "pageIndex" extra, the saved reading position is used. Its pid replaces
			// the extra, but the offset from the intent stays; with no saved position, chapter 0
			// opens.
			Map<String, Object> position = new ReadRecordDao().getReadPosition(PageExtra.getUid(), bookId);
			if (position.get("html_index") != null) {
				// The stored value must be an Integer, or this cast throws.
				startHtmlIndex = (Integer) position.get("html_index");
				startPid = (String) position.get("pid");
			} else {
				startHtmlIndex = 0;
			}
		}
		ReadNoteIndex.clearAll();
		// 另一本书：不沿用上一本书的目录
		BookCatalog.reset();
	}

	private void initViews() {
		// The handler must exist before onCreate posts message 428 and before any thread reports
		// back.
		handler = new ReadActivityHandler(this);
		contentHandler = handler;
		overlayContainer = (ViewGroup) findViewById(R.id.read_root);
		contentLayout = findViewById(R.id.read_content_layout);
		readView = (ReadView) findViewById(R.id.read_view);
		noteMenu = readView;
		readView.setAnimType(AppSettings.getInstance().getModelOfTurnPage());
		statusText = (TextView) findViewById(R.id.read_status);
		progressText = (TextView) findViewById(R.id.read_progress);
		chapterNameText = (TextView) findViewById(R.id.read_chapter_name);
		loadingView = findViewById(R.id.read_loading_view);
		loadingLayout = findViewById(R.id.read_loading_layout);
		loadingIcon = findViewById(R.id.read_loading_icon);
		loadingText = (TextView) findViewById(R.id.read_loading_text);
		// Spins the loading icon around its centre once per second, with no end.
		loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setDuration(1000);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		askDialogView = findViewById(R.id.read_ask_dialog);
		if (AppSettings.getInstance().isNightModel()) {
			contentLayout.setBackgroundResource(R.drawable.black);
		} else {
			contentLayout.setBackgroundResource(themeBackground());
		}

		titleBar = new TitleBar(this);
		FrameLayout.LayoutParams top = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		overlayContainer.addView(titleBar.getTitleBarView(), top);
		titleBar.getTitleBarView().setVisibility(View.GONE);
		// The title bar's buy-book control follows isPurchased; refreshPurchaseState repeats this
		// later.
		titleBar.setBuyBookVisible(isPurchased);
		bottomBar = new BottomBar(this);
		FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		overlayContainer.addView(bottomBar.getBottomBar(), bottom);
		bottomBar.getBottomBar().setVisibility(View.GONE);
		menuPopup = new ReadSettingWindow(this);

		// The anonymous subclass adds only onAskClick, which opens the ask dialog; the same
		// callback is given to the side panel.
		readView.callback = new ReadViewEventHandler(this) {
			@Override
			public void onAskClick() {
				showAskDialog();
			}
		};
		sidePanel = new SidePanel(this, readView.callback);
		sidePanel.attachTo(overlayContainer);
		annotationManager = new AnnotationPopup(this);
		annotationManager.attach(overlayContainer);
		noteManager = new NoteManager();
		noteHelper = new NoteHelper();
		markManager = new MarkRemover();
		faqManager = new FaqStore(this);
		faqService = faqManager;

		recommitDialog = new Dialog(this);
		recommitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		recommitDialog.setContentView(R.layout.dialog_read_recommit);

		// 首次阅读时显示操作提示
		overlayView = findViewById(R.id.read_guide);
		// The guide shows once per install: the flag is written the first time it shows, and on
		// later launches the view is removed and set to null.
		SharedPreferences prefs = getSharedPreferences("read_guide", Context.MODE_PRIVATE);
		if (prefs.getBoolean("shown", false)) {
			overlayContainer.removeView(overlayView);
			overlayView = null;
		} else {
			prefs.edit().putBoolean("shown", true).commit();
		}
		// Runs after titleBar exists, since it writes the unread count to the title bar.
		refreshFaqCount();
	}

	private void initListeners() {
		titleBar.setListener(new ReadMenuClickHandler(this));
		bottomBar.setListener(new PageTurnNoopListener(this));
		menuPopup.setSettingListener(new ReadPageSwitchListener(this));
		annotationManager.setCallback(new NoteEditHandler(this));
		View.OnClickListener askListener = new AskQuestionClickListener(this);
		askDialogView.findViewById(R.id.send_ask).setOnClickListener(askListener);
		askDialogView.findViewById(R.id.cancel_ask).setOnClickListener(askListener);
		View.OnClickListener recommitListener = new RecommitDialogClickListener(this);
		recommitDialog.findViewById(R.id.exam_recommit_ok).setOnClickListener(recommitListener);
		recommitDialog.findViewById(R.id.exam_recommit_cancel).setOnClickListener(recommitListener);
		statusText.setOnClickListener(new ReadStatusClickListener(this));
		if (overlayView != null) {
			overlayView.setOnClickListener(new RemoveViewClickListener(this));
		}
		// The success listener is wrapped, so the sent question is captured before
		// FaqUploadSuccessListener sees the reply.
		successListener = new FaqReplyListener(new FaqUploadSuccessListener(this));
		faqHandler = successListener;
		failListener = new SubmitQuestionErrorListener(this);
		faqCallback = failListener;
	}

	/** 目录文件的保存位置(FileSaveRequest写入的位置) */
	String getCatalogPath() {
		return Environment.getExternalStorageDirectory().toString() + File.separator
				+ PathConfig.getBookPath() + File.separator + bookId + File.separator
				+ PathConfig.getSaveFileName();
	}

	/** 从服务器取目录文件，成功后loadCatalog，失败用本地已有的目录 */
	private void requestCatalog() {
		// The directory is created before the request so the downloaded file can be saved there.
		new File(getCatalogPath()).getParentFile().mkdirs();
		String url = PathConfig.getMemberApi() + "/newApi/bookshop/getEbookCatalog.shtm?ebookID=" + bookId;
		FileSaveRequest request = new FileSaveRequest(bookId, true, false, url,
				new PermissionResponseListener(this), new ReadLoadErrorListener(this));
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 目录没有取到：本地有目录文件时照样打开，否则提示重试
	 */
	static void reloadCurrentPage(ReadActivity activity, boolean useLocal) {
		// Static and given the activity explicitly; when useLocal is false, or there is no local
		// file, only the retry text shows.
		if (useLocal && new File(activity.getCatalogPath()).exists()) {
			activity.loadCatalog();
		} else {
			activity.hideLoading();
			activity.statusText.setText("获取目录失败，点击重试。");
			activity.statusText.setVisibility(View.VISIBLE);
		}
	}

	/** 解析目录并开始排版要打开的章节 */
	void loadCatalog() {
		// The file path and bookId are given on every call, so a fresh download replaces the
		// parsed catalog when BookCatalog reparses.
		BookCatalog.getInstance().setData(getCatalogPath(), bookId);
		if (BookCatalog.getInstance().getPages().size() == 0) {
			if (new File(getCatalogPath()).exists()) {
				// 路径相同的目录不会重新解析，文件更新后需重置
				BookCatalog.reset();
				BookCatalog.getInstance().setData(getCatalogPath(), bookId);
			}
		}
		// Still empty: with no file, the download is retried; with a file that yields no pages,
		// the retry text is posted instead.
		if (BookCatalog.getInstance().getPages().size() == 0) {
			if (!new File(getCatalogPath()).exists()) {
				// 本地没有目录(点击重试时)：重新从服务器取
				requestCatalog();
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					hideLoading();
					statusText.setText("获取目录失败，点击重试。");
					statusText.setVisibility(View.VISIBLE);
				}
			});
			return;
		}
		showLoading();
		// LoadThread lays out the chapter off the UI thread and reports through showAt or the
		// handler.
		new LoadThread().start();
	}

	/** 找到包含元素pid(偏移offset)的页，找不到为0 */
	private int findPage(ChapterLoader chapter, String pid, int offset) {
		// Any missing input opens the chapter's first page.
		if (pid == null || chapter.labels == null || chapter.headings == null) {
			return 0;
		}
		int label = -1;
		// Finds the index of the first label whose text equals pid; an unknown pid gives page 0.
		for (int i = 0; i < chapter.labels.size(); i++) {
			if (pid.equals(chapter.labels.get(i).text)) {
				label = i;
				break;
			}
		}
		if (label < 0) {
			return 0;
		}
		int page = 0;
		// Keeps the last heading that starts before the label, or at the label with length at most
		// offset. Example: starts [0, 5, 5, 9], lengths [0, 0, 20, 0], label 5 and offset 30 give
		// page 2.
		for (int i = 0; i < chapter.headings.size(); i++) {
			PageIndex heading = chapter.headings.get(i);
			if (heading.start < label || (heading.start == label && heading.length <= offset)) {
				page = i;
			}
		}
		return page;
	}

	/** 在界面线程定位并渲染，然后通知加载完成 */
	private void showAt(final int html, final int page) {
		// Called from worker threads, so the view is positioned on the UI thread; message 255 then
		// reports the load as done.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				readView.setPosition(html, page);
				handler.sendEmptyMessage(255);
			}
		});
	}

	/**
	 * 排版打开的章节
	 */
	class LoadThread extends Thread {
		@Override
		public void run() {
			try {
				List<ChapterLoader> pages = BookCatalog.getInstance().getPages();
				// An index out of range falls back to chapter 0 instead of throwing.
				final int index = startHtmlIndex < 0 || startHtmlIndex >= pages.size() ? 0 : startHtmlIndex;
				ChapterLoader chapter = pages.get(index);
				loadedChapterIndex = index;
				pendingHtmlIndex = index;
				// For an unpurchased book, a chapter not marked loaded is positioned at page 0
				// without layout, and message 256 is sent.
				if (!isPurchased && !chapter.loaded) {
					// 非试读章节
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							readView.setPosition(index, 0);
							handler.sendEmptyMessage(256);
						}
					});
					return;
				}
				// No headings means the chapter content is not available locally yet.
				List<PageIndex> headings = chapter.getHeadings(context);
				if (headings == null || headings.size() == 0) {
					// 章节文件不在本地，从服务器取(430/431)
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							readView.setPosition(index, 0);
						}
					});
					new HtmlContentThread(context, contentHandler, useAltRoot, chapter).start();
					return;
				}
				// The page is found from the requested pid and offset; it is 0 when none matches.
				showAt(index, findPage(chapter, startPid, startOffset));
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure during loading or layout ends in message 257.
				handler.sendEmptyMessage(257);
			}
		}
	}

	/**
	 * 章节内容取到后重新排版
	 */
	class PageParseThread extends Thread {
		@Override
		public void run() {
			try {
				// Reads the chapter that HtmlContentThread was fetching.
				int index = pendingHtmlIndex;
				ChapterLoader chapter = BookCatalog.getInstance().getPages().get(index);
				List<PageIndex> headings = chapter.getHeadings(context);
				if (headings == null || headings.size() == 0) {
					handler.sendEmptyMessage(256);
					return;
				}
				// If the reader has meanwhile moved to another chapter, the result is dropped so
				// the view does not jump.
				if (index != ReadView.getHtmlIndex()) {
					return;
				}
				// For the chapter that was opened, the requested position is used; for any other
				// chapter, the reader's current page is kept.
				int page = index == loadedChapterIndex ? findPage(chapter, startPid, startOffset) : ReadView.getPageIndex();
				showAt(index, page);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(257);
			}
		}
	}

	/** 页面加载完成 */
	void onPageLoaded() {
		hideLoading();
		loadingView.setVisibility(View.INVISIBLE);
		statusText.setVisibility(View.INVISIBLE);
		// readState records the first element id on the page, so restoreReadState can return to it
		// after settings change.
		readState = currentPid();
		handler.post(new HtmlPageChangedRunnable(this));
		savePosition();
	}

	void showProgress(boolean show) {
		if (show) {
			showLoading();
			return;
		}
		hideLoading();
		// When the page is not laid out, the status text says either retry (free page) or buy
		// (locked page).
		if (!BookCatalog.isPageReady(this, ReadView.getHtmlIndex(), ReadView.getPageIndex())) {
			statusText.setText(isFreePage() ? "获取内容失败，点击重试。" : "非试读章节，点击去购买。");
			statusText.setVisibility(View.VISIBLE);
		}
	}

	void showLoadFailed() {
		noteMenu.hideMenu();
		// Text set earlier, for example by refreshPurchaseState, is kept; a default is written
		// only when the text is empty.
		if (statusText.getText().length() == 0) {
			statusText.setText(isFreePage() ? "获取内容失败，点击重试。" : "非试读章节，点击去购买。");
		}
		statusText.setVisibility(View.VISIBLE);
	}

	private boolean isFreePage() {
		List<ChapterLoader> pages = BookCatalog.getInstance().getPages();
		int index = ReadView.getHtmlIndex();
		// Free when the book is purchased or the current chapter is marked loaded; an index out of
		// range counts as locked.
		return isPurchased || (index >= 0 && index < pages.size() && pages.get(index).loaded);
	}

	/** 每30秒保存一次阅读位置 */
	void onTimerTick() {
		savePosition();
	}

	private String currentPid() {
		try {
			// The pid is the label at the current page's start; any missing index or list gives
			// null.
			ChapterLoader chapter = BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex());
			return chapter.labels.get(chapter.headings.get(ReadView.getPageIndex()).start).text;
		} catch (Exception e) {
			return null;
		}
	}

	private void savePosition() {
		// Saves only a laid-out page, so a failed or locked load never overwrites the stored
		// position.
		if (BookCatalog.isPageReady(this, ReadView.getHtmlIndex(), ReadView.getPageIndex())) {
			new ReadRecordDao().saveReadPosition(PageExtra.getUid(), bookId, ReadView.getHtmlIndex(),
					currentPid(), BookCatalog.getInstance().getProgressText(this, ReadView.getHtmlIndex(),
							ReadView.getPageIndex()));
		}
	}

	void showLoading() {
		runOnUiThread(new ShowLoadingRunnable(this));
	}

	void hideLoading() {
		// Hiding the loading view also ends any submit in progress, which is why isSubmitting
		// turns false here.
		submitting = false;
		runOnUiThread(new HideLoadingRunnable(this));
	}

	void showBars() {
		barsHidden = false;
		titleBar.show();
		bottomBar.show();
	}

	void hideBars() {
		barsHidden = true;
		titleBar.hide();
		bottomBar.hide();
		// The settings popup belongs to the bars, so it closes with them.
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}

	boolean isBarsHidden() {
		return barsHidden;
	}

	void refreshPurchaseState() {
		titleBar.setBuyBookVisible(isPurchased);
		// A locked page shows the buy prompt right away.
		if (!isFreePage()) {
			statusText.setText("非试读章节，点击去购买。");
			statusText.setVisibility(View.VISIBLE);
		}
	}

	/** 翻页后更新页面信息 */
	void refreshContent() {
		readState = currentPid();
		handler.post(new HtmlPageChangedRunnable(this));
	}

	void refreshAnnotations() {
		ReadNoteIndex.getDefault().loadAt(PageExtra.getUid(), ReadView.getHtmlIndex());
		refreshFaqCount();
	}

	void refreshPageInfo() {
		handler.post(new HtmlPageChangedRunnable(this));
	}

	/** 标题栏显示本书未读的回答数 */
	void refreshFaqCount() {
		String count = com.obdera.cnedu.ebook.faq.prefs.FaqPrefs.getPref(this, bookId);
		// The stored count must be a numeric string; 0 or less hides the badge.
		if (Integer.parseInt(count) > 0) {
			titleBar.setFaqNumber(count);
		} else {
			titleBar.hideFaqNumber();
		}
	}

	/** 本阅读器没有自动滚屏，设置变化时无需停止 */
	void stopAutoScroll() {
	}

	/**
	 * 用资源(颜色或图片)生成w*h的页面位图；页面背景background也随之更新
	 */
	Bitmap createCopyBitmap(int resId, int w, int h) {
		// RGB_565 has no alpha channel, which is enough for an opaque page.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(new Rect(0, 0, w, h));
		drawable.draw(canvas);
		// The old background is recycled before it is replaced. The new one is an immutable copy,
		// so later drawing on the returned bitmap leaves it unchanged.
		if (background != null && !background.isRecycled()) {
			background.recycle();
		}
		background = bitmap.copy(Bitmap.Config.RGB_565, false);
		return bitmap;
	}

	private int themeBackground() {
		if (AppSettings.getInstance().isNightModel()) {
			return R.drawable.black;
		}
		// The read theme value is an index into ThemeAdapter.themeBackgrounds.
		return ThemeAdapter.themeBackgrounds[AppSettings.getInstance().getReadTheme()];
	}

	/** 设置变化后按原来的位置重新定位 */
	void restoreReadState(String state) {
		// The next LoadThread or PageParseThread run then finds this pid at offset 0 in the
		// current chapter.
		startHtmlIndex = ReadView.getHtmlIndex();
		startPid = state;
		startOffset = 0;
	}

	private void showAskDialog() {
		// An unfinished question is offered for resending before a new one can start.
		if (draftFaq != null) {
			recommitDialog.show();
			return;
		}
		// 新的提问(离线未发出的已存为草稿)
		currentFaq = null;
		((TextView) askDialogView.findViewById(R.id.content_inbook)).setText(ReadView.selectedText);
		((EditText) askDialogView.findViewById(R.id.content_ask)).setText("");
		askDialogView.setVisibility(View.VISIBLE);
	}

	void dismissAskDialog() {
		askDialogView.setVisibility(View.GONE);
		// A question that was in progress is kept as the draft; the back key clears currentFaq
		// first, so closing that way keeps no draft.
		if (currentFaq != null) {
			draftFaq = currentFaq;
		}
	}

	void hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	void prepareAskSubmit() {
		showSubmitProgress();
	}

	void showSubmitProgress() {
		// The flag is set before the loading view shows, and hideLoading clears it.
		submitting = true;
		showLoading();
	}

	static boolean isSubmitting() {
		return submitting;
	}

	void dismissProgress() {
		hideLoading();
	}

	void closeFaqPanel() {
		if (sidePanel.isOpen()) {
			sidePanel.close();
		}
	}

	void showUploadSuccess() {
		Toast.makeText(this, "提问已提交", Toast.LENGTH_SHORT).show();
		refreshFaqCount();
		readView.reloadMarks();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 1987 that carry "pageIndex" move the reader; others, such
		// as NoteListActivity's, change nothing here.
		if (requestCode == 1987 && resultCode == RESULT_OK && data != null && data.hasExtra("pageIndex")) {
			// 目录、书签、笔记、标注、搜索返回的位置
			startHtmlIndex = data.getIntExtra("pageIndex", 0);
			startPid = data.getStringExtra("pid");
			startOffset = data.getIntExtra("offset", 0);
			// Cleared before LoadThread runs, which sets it again to the chapter it opens.
			loadedChapterIndex = -1;
			statusText.setVisibility(View.INVISIBLE);
			// If the catalog is not parsed yet, only the start fields are stored, and the pending
			// catalog load uses them.
			if (BookCatalog.getInstance().getPages().size() > 0) {
				showLoading();
				new LoadThread().start();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Each back press closes one layer, in this order: image, note popup, side panel, ask
			// dialog, bars. When hideImage returns false, the key is consumed here.
			if (!readView.hideImage()) {
				return true;
			}
			if (annotationManager.isShowing()) {
				annotationManager.hide();
				return true;
			}
			if (sidePanel.isOpen()) {
				sidePanel.close();
				return true;
			}
			if (askDialogView.getVisibility() == View.VISIBLE) {
				currentFaq = null;
				dismissAskDialog();
				return true;
			}
			if (!barsHidden) {
				hideBars();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is passed to the read view callback's handleBack and is always
			// consumed.
			readView.callback.handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the reading position whenever the screen leaves the foreground.
		savePosition();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending 30-second message so it cannot reach a destroyed activity.
		handler.removeMessages(428);
		readView.closePopups();
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 侧边列表(答疑/笔记)
	 */
	static class SidePanel extends ActionListPanel {
		SidePanel(Context context, ReadView.ReadViewCallback callback) {
			super(context, callback);
		}

		boolean isOpen() {
			return isShowing();
		}

		void close() {
			hide();
		}

		void setQuestions(ArrayList<Faq> faqs) {
			showFaqs(faqs);
		}

		void setNotes(ArrayList<com.obdera.cnedu.ebook.read.data.Note> notes) {
			showNotes(notes);
		}
	}

	/**
	 * 笔记查看/编辑
	 */
	static class AnnotationPopup extends NoteEditPopup {
		AnnotationPopup(Context context) {
			super(context);
		}

		void updateNote(int model, String noteKey) {
			showNoteKey(model, noteKey);
		}
	}

	/**
	 * 删除笔记(noteKey, oid, 类型)
	 */
	static class NoteManager extends ReadRecordDao {
		void applyNote(String noteKey, String oid, int type) {
			// Passes all three values on to ReadRecordDao.deleteNote.
			deleteNote(noteKey, oid, type);
		}
	}

	/**
	 * 保存提问的标记(类型8)，与同节重叠的标记合并
	 */
	static class NoteHelper extends NoteMerger {
		void addNote(ActionRecord record) {
			// Fills the record from the read view's current selection before attach merges it with
			// overlapping marks.
			ReadView.fillRecord(record);
			attach(record);
		}
	}

	/**
	 * 删除提问的标记
	 */
	static class MarkRemover extends ReadRecordDao {
		void removeMark(String oid) {
			// Deletes the stored rows first, then removes matching records from the in-memory
			// index so the page stops drawing them; a null oid removes nothing from memory.
			deleteActionRecordsByOid(oid);
			Iterator<ActionRecord> it = ReadNoteIndex.getDefault().bookmarks.iterator();
			while (it.hasNext()) {
				ActionRecord record = it.next();
				if (oid != null && oid.equals(record.recordId)) {
					it.remove();
				}
			}
		}
	}

	/**
	 * 本地答疑表
	 */
	static class FaqStore extends FaqDao {
		FaqStore(Context context) {
			super(context);
		}

		String findRowId(String submitDate) {
			return queryRowId(submitDate);
		}

		void removeFaq(String rowId) {
			deleteFaq(rowId);
		}
	}

	/**
	 * 正在上传的提问(服务器返回的时间为提交时间，状态为草稿标记)
	 */
	static class PendingFaq extends Faq {

		PendingFaq(Faq faq) {
			// 复制提问的全部字段
			for (Class<?> c = Faq.class; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					try {
						field.setAccessible(true);
						field.set(this, field.get(faq));
					} catch (Exception e) {
						Logger.error(TAG, "copy faq field " + field.getName() + ": " + e.getMessage());
					}
				}
			}
		}

		String getMarkId() {
			return getOid();
		}

		String getLocalId() {
			return getRowId();
		}

		public void setCreateTime(String createTime) {
			// The create time is stored as the submit date, and the update time below as the
			// answer date.
			setSubmitDate(createTime);
		}

		public String getCreateTime() {
			return getSubmitDate();
		}

		public void setUpdateTime(String updateTime) {
			setAnswerDate(updateTime);
		}

		public void setStatus(String status) {
			// The status is stored in the draft field.
			setIsDraft(status);
		}
	}

	/**
	 * 提问的服务器回复：先记下正在上传的提问，再交给FaqUploadSuccessListener
	 */
	class FaqReplyListener implements Response.Listener<Map<String, Object>> {
		private final FaqUploadSuccessListener listener;

		FaqReplyListener(FaqUploadSuccessListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResponse(Map<String, Object> response) {
			// A resent draft takes precedence over the question just typed; both are cleared
			// afterwards, so the next ask starts fresh.
			Faq sent = draftFaq != null ? draftFaq : currentFaq;
			if (sent != null) {
				pendingFaq = new PendingFaq(sent);
			}
			currentFaq = null;
			draftFaq = null;
			// If no question has been captured on this or an earlier reply, only the progress view
			// is dismissed.
			if (pendingFaq != null) {
				listener.onResponse(response);
			} else {
				dismissProgress();
			}
		}
	}
}
