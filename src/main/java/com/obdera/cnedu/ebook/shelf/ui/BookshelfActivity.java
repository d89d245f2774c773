/*
 * Shows the user's books from the local database and routes each tap by purchase and download
 * state. A tap either opens the reader, requests a download list from the server, or queues a
 * download through the shared DownloadLauncher. Server answers and download broadcasts come back
 * through listener and receiver classes that call this fragment's package-private methods, which
 * reload the list from the database. The receiver and a delayed auto-refresh task are set up in
 * onCreate, and both are torn down in onDestroy. Manage mode sends taps to the action dialog
 * instead.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.LoadingDialog;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.request.BookInfoRequest;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.exam.storage.ExerciseSyncManager;
import com.obdera.cnedu.ebook.jpush.status.JPushStatusHelper;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.shelf.adapter.BookshelfAdapter;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.dialog.BookDialog;
import com.obdera.cnedu.ebook.shelf.download.DownloadLauncher;
import com.obdera.cnedu.ebook.shelf.download.DownloadQueue;
import com.obdera.cnedu.ebook.shelf.download.SqliteDownloadStore;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shelf.model.ClosePopup;
import com.obdera.cnedu.ebook.shelf.model.ShelfItem;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.cnedu.ebook.shopping.request.EbookListRequest;
import com.obdera.cnedu.ebook.view.dialog.DialogAnimation;
import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;
import com.obdera.cnedu.ebook.view.xlist.XListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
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
 * 书架页面 (tab 1 of MainActivity; a Fragment despite its name)
 */
@SuppressLint("ValidFragment")
public class BookshelfActivity extends Fragment {
	private static final String Tag = "BookshelfActivity";

	Context context;
	/**
	 * Everything posted here (the auto-refresh task, network-error runnables) is dropped in
	 * onDestroy, so none of it runs against a destroyed fragment.
	 */
	Handler handler = new BookshelfHandler(this);
	Book selectedBook;
	BookShelfDao shelfDao;
	/**
	 * A process-wide singleton: only the first getInstance call's context and store take effect,
	 * and later fragments reuse that same launcher.
	 */
	DownloadLauncher downloadManager;
	/**
	 * The fragment itself syncs a deleted book's state, toggles manage mode and refreshes the
	 * message badge.
	 */
	final BookshelfActivity syncManager = this;
	final BookshelfActivity manageMode = this;
	final BookshelfActivity messageBadge = this;
	/**
	 * Exam questions (ExamItem) for ExamDoQuesAct, set by LoadLocalBooksThread and
	 * LoadRemoteBooksThread.
	 */
	ArrayList bookList;

	private MainActivity mainActivity;
	private View contentView;
	private XListView listView;
	private Button manageButton;
	private Button storeButton;
	private TextView messageCountText;
	private BookshelfAdapter adapter;
	/**
	 * Starts empty so the adapter built in onCreateView always gets a list; loadBooks replaces the
	 * reference and pushes the new list with updateItems.
	 */
	private List<Book> books = new ArrayList<Book>();
	private BookDialog bookDialog;
	private LoadingDialog loadingDialog;
	private ShelfDownloadReceiver downloadReceiver;
	/** 管理模式：a tap on a book opens its actions instead of the book. */
	private boolean managing = false;
	/** The bought book whose download list was requested; its download starts once recorded. */
	private String pendingBookId;
	private String boughtBookIds = "";

	public BookshelfActivity(MainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
		this.context = mainActivity;
	}

	/**
	 * The system needs a no-argument constructor to recreate the fragment; context then stays null
	 * until onCreate fills it from getActivity().
	 */
	public BookshelfActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null only when the no-argument constructor was used; the MainActivity constructor sets
		// it already.
		if (context == null) {
			context = getActivity();
		}
		shelfDao = new BookShelfDao(context);
		downloadManager = DownloadLauncher.getInstance(context, new SqliteDownloadStore(context));
		downloadReceiver = new ShelfDownloadReceiver(this);
		// Must stay paired with the unregisterReceiver in onDestroy; registering twice or
		// unregistering an unregistered receiver breaks that pairing.
		context.registerReceiver(downloadReceiver, new IntentFilter("com.obdera.frame.downloadUpdate"));
		// The first run waits 1000 ms after creation.
		handler.postDelayed(new ShelfAutoRefreshTask(this), 1000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.log(Tag, "onCreateView");
		contentView = inflater.inflate(R.layout.fragment_bookshelf, container, false);
		listView = (XListView) contentView.findViewById(R.id.shelf_list);
		manageButton = (Button) contentView.findViewById(R.id.shelf_manage);
		storeButton = (Button) contentView.findViewById(R.id.shelf_store);
		messageCountText = (TextView) contentView.findViewById(R.id.shelf_msg_count);
		listView.setPullLoadEnable(false);
		// Only pull-down refresh is enabled, because the whole shelf comes from one database query
		// and there is nothing to page.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new ShelfRefreshListener(this));
		adapter = new BookshelfAdapter(context, books, this);
		listView.setAdapter(adapter);
		manageButton.setOnClickListener(new ManageClickListener(this));
		storeButton.setOnClickListener(new OpenBookStoreListener(this));
		contentView.findViewById(R.id.shelf_mistakes).setOnClickListener(new ExamLaunchListener(this));
		showManageState();
		// On this first call the close popup is skipped, because the freshly inflated view has no
		// window token yet.
		loadBooks();
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		messageBadge.refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending callback and message from this handler.
		handler.removeCallbacksAndMessages(null);
		context.unregisterReceiver(downloadReceiver);
	}

	/** 切回书架时刷新 */
	public void refreshShelf() {
		loadBooks();
		messageBadge.refresh();
	}

	public DownloadLauncher getDownloadHelper() {
		return downloadManager;
	}

	/**
	 * The back key first leaves manage mode.
	 */
	public boolean onBackKey() {
		if (managing) {
			toggleManageMode();
			return true;
		}
		return false;
	}

	/**
	 * 打开书：试读 for a book not bought; a bought book is read once downloaded, else its download
	 * starts (or resumes).
	 */
	public void openBook(Book book) {
		// In manage mode a tap does the same as a long press and shows the action dialog.
		if (managing) {
			onBookLongClick(book);
			return;
		}
		// Any isBuy value other than 1 counts as not bought and opens the reader directly.
		if (1 != book.getIsBuy()) {
			readBook(book);
			return;
		}
		EbookItem item = book.getDownLoadBook();
		// State 1 reads and state 2 only logs, so a repeated tap on a running download never
		// queues it twice. The network is checked only after these two cases. With no download
		// record the list is requested first; otherwise the existing record is queued. Example: a
		// bought book with no record, online, goes to requestBookPath, which sets pendingBookId.
		if (item != null && item.getLoadState() == 1) {
			readBook(book);
		} else if (item != null && item.getLoadState() == 2) {
			Logger.log(Tag, "downloading " + book.getBookId());
		} else if (!NetworkUtil.isNetworkAvailable(context)) {
			showNetworkError();
		} else if (item == null) {
			requestBookPath(book);
		} else {
			downloadManager.startDownload(item);
		}
	}

	public void onBookLongClick(Book book) {
		selectedBook = book;
		bookDialog = new BookDialog(context, book.getBookName(), book.getIsBuy());
		bookDialog.setCallback(new BookActionListener(this));
		bookDialog.show();
	}

	public void showSettings() {
		launchActivity(new Intent(context, NewSettingAct.class));
	}

	/**
	 * Both parts are null-checked, because server callbacks can arrive before onCreateView or
	 * before any dialog was shown.
	 */
	void dismissProgress() {
		if (listView != null) {
			listView.stopRefresh();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	void hideProgress() {
		dismissProgress();
	}

	private void showProgress() {
		// Created once on first use and reused for later requests.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context, R.string.loading, R.style.loading_dialog);
		}
		loadingDialog.show();
	}

	/** 从本地数据库加载书架 */
	void loadBooks() {
		List<Book> shelfBooks = shelfDao.queryShelfBooks(PageExtra.getUid());
		// A null query result becomes an empty list, so the adapter and the loops in
		// refreshBookList and setProgress never see null.
		books = shelfBooks == null ? new ArrayList<Book>() : shelfBooks;
		if (adapter != null) {
			adapter.updateItems(books);
		}
		// Checked on every reload; the settings flag and the window-token test keep it from
		// showing repeatedly or too early.
		showClosePopup();
	}

	/**
	 * Reloads the shelf; a book whose download list was requested starts downloading once its
	 * download record is there.
	 */
	void refreshBookList() {
		hideProgress();
		loadBooks();
		// pendingBookId is cleared only once the matching book has a download record. If a reload
		// finds no record, it stays set and the next refreshBookList tries again.
		if (pendingBookId != null) {
			for (Book book : books) {
				if (pendingBookId.equals(book.getBookId()) && book.getDownLoadBook() != null) {
					pendingBookId = null;
					downloadManager.startDownload(book.getDownLoadBook());
					break;
				}
			}
		}
	}

	/**
	 * 删除确认框 (action 12 of the book dialog)
	 */
	void refreshBooks() {
		// Reads selectedBook, so onBookLongClick must have run first. The dialog cannot be
		// cancelled, so one of the two buttons closes it.
		DialogBuilder.getInstance(context).withBackground(R.drawable.dialog_bg).withTitle("删除提示")
				.withTitleColor(Color.BLACK).withMessage("确定要从书架删除《" + selectedBook.getBookName() + "》吗?")
				.withDividerColor("#50A0B8").withIcon(context.getResources().getDrawable(R.drawable.notify_dialog))
				.withCancelable(false).withDuration(500).withEffect(DialogAnimation.SlideBottom)
				.withButton1Text("确定").withButton2Text("取消")
				.setButton1Click(new DeleteBookClickListener(this))
				.setButton2Click(new DismissDialogListener(this)).show();
	}

	void updateShelfView() {
		// Changes only the in-memory list and the adapter; List.remove finds the book by equals.
		books.remove(selectedBook);
		if (adapter != null) {
			adapter.updateItems(books);
		}
	}

	/**
	 * 从服务器同步用户的书 (the answer is saved by BookSaveTask, then the shelf reloads). With
	 * showTip a missing network is told.
	 */
	void loadShelf(boolean showTip) {
		// Logged-out users have no server shelf, so only the local list is reloaded.
		if (!PageExtra.isLogin()) {
			refreshBookList();
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(context)) {
			hideProgress();
			// Auto-refresh passes false, so a missing network during background syncs stays
			// silent.
			if (showTip) {
				showNetworkError();
			}
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PageExtra.getUid());
		String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/getUserBookList.shtm", params);
		BaseApplication.getInstance().addToRequestQueue(
				new BookInfoRequest(url, new UserBooksResponseListener(this), new UserBookErrorListener(this)));
	}

	void autoRefresh() {
		loadShelf(false);
	}

	void launchActivity(Intent intent) {
		context.startActivity(intent);
	}

	void showNetworkError() {
		hideProgress();
		// Posted through the handler, so onDestroy's removeCallbacksAndMessages cancels a message
		// that has not run yet.
		handler.post(new ShowOnlineFaultRunnable(this));
	}

	void startDeleteBook(String bookId) {
		new BookSyncThread(this).start();
	}

	void saveBoughtBookIds(String ids) {
		boughtBookIds = ids;
	}

	/** 本地的错题 */
	ArrayList loadLocalBooks() {
		return new ExerciseSyncManager(context).getQuesListByEbook(PageExtra.getUid());
	}

	/** 从服务器取错题，再读本地的错题 */
	List loadRemoteBooks() {
		ExerciseSyncManager syncQues = new ExerciseSyncManager(context);
		try {
			// Any failure of the server fetch is only printed; the local list is still returned,
			// so the exam screen opens offline with older data.
			syncQues.fetchAllErrorQues(PageExtra.getUid(), 1, 0, syncQues.getLastSyncTime(PageExtra.getUid()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loadLocalBooks();
	}

	/**
	 * Off the UI thread, after a book is deleted: it leaves the download queue.
	 */
	void syncBookState(String uid, String bookId) {
		DownloadQueue.removeFromQueueById(bookId);
	}

	void toggleManageMode() {
		managing = !managing;
		showManageState();
	}

	/** 未读消息数 */
	void refresh() {
		if (messageCountText == null) {
			return;
		}
		// A count of zero or less hides the badge rather than showing "0".
		int count = JPushStatusHelper.getUnreadCount(context);
		if (count > 0) {
			messageCountText.setVisibility(View.VISIBLE);
			messageCountText.setText(String.valueOf(count));
		} else {
			messageCountText.setVisibility(View.GONE);
		}
	}

	/** Moves the bar of a downloading book, first showing it if the shelf does not yet. */
	void setProgress(String bookId, int percent) {
		// If the book is not yet marked as downloading (state 2), the shelf reloads so its row
		// picks up the downloading state before the bar moves. Example: the first progress
		// broadcast for a book in state 0 triggers loadBooks; later ones, with state 2, skip it.
		// The loop breaks right away, because loadBooks has replaced the list being read.
		for (Book book : books) {
			if (book.getBookId().equals(bookId) && book.getDownLoadBook() != null
					&& book.getDownLoadBook().getLoadState() != 2) {
				loadBooks();
				break;
			}
		}
		if (adapter != null) {
			adapter.setProgress(bookId, percent);
		}
	}

	private void showManageState() {
		if (manageButton != null) {
			// The label is the only visible sign of manage mode.
			manageButton.setText(managing ? R.string.shelf_manage_done : R.string.shelf_manage);
		}
	}

	private void readBook(Book book) {
		// The book is marked opened in the database before the reader starts.
		shelfDao.markBookOpened(book.getBookId());
		Intent intent = new Intent(context, ReadActivity.class);
		intent.putExtra("bookId", book.getBookId());
		intent.putExtra("bookName", book.getBookName());
		intent.putExtra("isBuy", 1 == book.getIsBuy());
		launchActivity(intent);
	}

	/**
	 * 请求书的下载地址: GET {memberapi}/newApi/bookshop/getEbookDownList.shtm with uid, ebookid,
	 * time and pkey=md5(ebookid+time+personal_key).
	 */
	private void requestBookPath(Book book) {
		showProgress();
		// Set before the request, so the reload after the answer knows which book to start
		// downloading.
		pendingBookId = book.getBookId();
		// The same time string goes into the signature and into the time parameter, so both must
		// come from this one call.
		String time = DateUtil.formatDate(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", Md5Util.md5(book.getBookId() + time + PathConfig.getPersonalKey()));
		params.put("time", time);
		params.put("ebookid", book.getBookId());
		params.put("uid", PageExtra.getUid());
		String url = StringUtil.buildUrl(PathConfig.getMemberApi() + "/newApi/bookshop/getEbookDownList.shtm", params);
		BaseApplication.getInstance().addToRequestQueue(
				new EbookListRequest(url, new PathSuccessListener(this), new PathErrorListener(this)));
	}

	/**
	 * 图书到期提醒, at most once a day: books closing in 1 to 9 days.
	 */
	private void showClosePopup() {
		// Skipped when the settings flag says it was already shown, or when the view is not
		// attached to a window (no token to anchor the popup).
		if (AppSettings.getInstance().isShowCloseDialog() || contentView == null
				|| contentView.getWindowToken() == null) {
			return;
		}
		List<ShelfItem> items = shelfDao.queryRecentlyClosedBooks(PageExtra.getUid());
		if (items == null || items.isEmpty()) {
			return;
		}
		new ClosePopup(context, items, PageExtra.getUid()).showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		// Marked only after a popup was actually shown; an empty result leaves the flag unset for
		// the next reload.
		AppSettings.getInstance().markShowCloseDialog();
	}
}
