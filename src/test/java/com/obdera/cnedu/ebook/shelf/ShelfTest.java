/*
 * Covers the bookshelf tab of MainActivity: the two-a-row layout, syncing purchases from the local
 * backend at start or on a pull, the expiry reminder, opening trial and bought books, and the
 * long-press and manage-mode actions. Shelf contents are read back through BookShelfDao for the
 * logged-in uid, in the order the shelf draws them. Some tests write book_download rows straight
 * into the database to put a cover into a chosen download state. register creates a fresh account
 * through the settings screen so purchases can be added for its uid, and started consumes the next
 * recorded activity launch.
 */
package com.obdera.cnedu.ebook.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.database.UserDao;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.ui.RegisterActivity;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.ui.ExamDoQuesAct;
import com.obdera.cnedu.ebook.read.util.DesCipher;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.view.xlist.XListView;
import com.obdera.frame.db.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import backend.BackendServer;

/** The bookshelf tab: list, sync, refresh, expiry reminder, opening books, the book actions. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	/** Registers a new user through settings; the app comes back to the main screen logged in. */
	private String register() {
		host.toMain();
		host.tap("setting_set");
		host.tap("register_account");
		assertTrue(host.current instanceof RegisterActivity);
		// nanoTime keeps each registered name unique across tests and runs.
		String name = "shelf" + System.nanoTime();
		((EditText) host.current.findViewById(R.id.register_username)).setText(name);
		((EditText) host.current.findViewById(R.id.register_password)).setText("123456");
		((EditText) host.current.findViewById(R.id.register_confirm)).setText("123456");
		((EditText) host.current.findViewById(R.id.register_email)).setText(name + "@example.com");
		host.tap("register_submit");
		assertTrue(host.current instanceof MainActivity);
		assertTrue(PageExtra.isLogin());
		return PageExtra.getUid();
	}

	private List<Book> shelf() {
		// The query order is the shelf's display order: index 0 is the first cover, and index i
		// sits in row i / 2.
		return new BookShelfDao(host.current).queryShelfBooks(PageExtra.getUid());
	}

	private Book onShelf(String bookId) {
		for (Book b : shelf()) {
			if (b.getBookId().equals(bookId)) {
				return b;
			}
		}
		return null;
	}

	private View view(int id) {
		return host.current.findViewById(id);
	}

	private Intent started() {
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
		return next[0];
	}

	private static String inDays(int days) {
		// ISO date string used as a purchase's close date, for example today plus 3 days.
		return LocalDate.now().plusDays(days).toString();
	}

	@Test
	public void shelfShowsLocalBooksTwoARowAsTrials() {
		host.toMain();
		List<Book> books = shelf();
		XListView list = (XListView) view(R.id.shelf_list);
		// two covers a row plus the settings slot, below the pull-to-refresh header
		assertEquals(books.size() / 2 + 1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Logged out, the first cover carries the trial mark.
		assertEquals(View.VISIBLE, view(R.id.book_try0).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.book_0).getVisibility());
	}

	@Test
	public void startSyncsBoughtBooksAndWarnsOfExpiryOncePerDay() throws Exception {
		String uid = register();
		// A purchase closing in 3 days is near enough to trigger the expiry reminder at the next
		// start.
		BackendServer.start(AppHost.PORT).addPurchase(uid, "1002", inDays(3));
		// the next start logs in and refreshes the shelf from the server by itself
		AppHost.freshProcess();
		host.launch(SplashActivity.class, null);
		assertTrue(host.current instanceof MainActivity);
		assertTrue(AppHost.waitFor(() -> onShelf("1002") != null && onShelf("1002").getIsBuy() == 1, 8000));
		// The reminder is a popup window; the flag records that it was shown today.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		assertTrue(AppSettings.getInstance().isShowCloseDialog());
		popup.dismiss();
		// a second pull the same day brings a new purchase but no second reminder
		BackendServer.start(AppHost.PORT).addPurchase(uid, "1003", inDays(2));
		((XListView) view(R.id.shelf_list)).triggerRefresh();
		assertTrue(AppHost.waitFor(() -> onShelf("1003") != null && onShelf("1003").getIsBuy() == 1, 8000));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void pullToRefreshOfflineSaysSo() {
		host.toMain();
		AppHost.setOnline(false);
		PageExtra.setLogin(true);
		((XListView) view(R.id.shelf_list)).triggerRefresh();
		AppHost.waitFor(() -> false, 500);
		// Only checks that some toast appeared; its text is not compared.
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void tapOnATrialOpensTheReaderAndMovesItToTheTop() {
		host.toMain();
		List<Book> books = shelf();
		// Worked case: 5 books put the last at index 4, row 2, slot book_0. The header count is
		// added because getView goes through the header-wrapping adapter.
		Book last = books.get(books.size() - 1);
		int row = (books.size() - 1) / 2;
		XListView list = (XListView) view(R.id.shelf_list);
		View rowView = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		rowView.findViewById((books.size() - 1) % 2 == 0 ? R.id.book_0 : R.id.book_1).performClick();
		Intent read = started();
		assertEquals("com.obdera.cnedu.ebook.read.ui.ReadActivity", read.getComponent().getClassName());
		assertEquals(last.getBookId(), read.getStringExtra("bookId"));
		assertEquals(last.getBookName(), read.getStringExtra("bookName"));
		// The default true makes a missing extra fail; a trial opens with isBuy false.
		assertFalse(read.getBooleanExtra("isBuy", true));
		// Opening a book moves it to the top of the shelf.
		assertEquals(last.getBookId(), shelf().get(0).getBookId());
	}

	@Test
	public void downloadStatesShowTheirOverlaysAndAReadyBookOpensBought() throws Exception {
		String uid = register();
		BackendServer.start(AppHost.PORT).addPurchase(uid, "1001", inDays(300));
		((XListView) view(R.id.shelf_list)).triggerRefresh();
		assertTrue(AppHost.waitFor(() -> onShelf("1001") != null && onShelf("1001").getIsBuy() == 1, 8000));
		// the download record as the download would leave it: 0 new, 2 running, 4 paused, 1 done
		DbManager.getInstance().getDatabase().execSQL("insert into book_download (uid, bookname, bookid, downloadurl, isdownload, loadState, fileSize, downloadsize) values (?, 'x', '1001', 'http://x/1001.zip', 0, 0, 100, 50)", new Object[] { uid });
		// Pairs each state with the view that must be visible in the first slot's overlay.
		int[][] expect = { { 0, R.id.download_textdef_0 }, { 2, R.id.download_textpro_0 }, { 4, R.id.download_linlay_0 } };
		for (int[] e : expect) {
			DbManager.getInstance().getDatabase().execSQL("update book_download set loadState=? where bookid='1001'", new Object[] { e[0] });
			View row = firstRowWith("1001");
			assertEquals(View.VISIBLE, row.findViewById(e[1]).getVisibility());
			if (e[0] == 2) {
				// The running label is expected to read 45% with 50 of 100 stored.
				assertEquals("45%", ((TextView) row.findViewById(R.id.download_textpro_0)).getText().toString());
			}
		}
		DbManager.getInstance().getDatabase().execSQL("update book_download set loadState=1 where bookid='1001'");
		View row = firstRowWith("1001");
		// Once the state is 1 the overlay is gone and the trial mark is hidden but keeps its
		// space.
		assertEquals(View.GONE, row.findViewById(R.id.download_relayout_0).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.book_try0).getVisibility());
		row.findViewById(R.id.book_0).performClick();
		Intent read = started();
		assertEquals("1001", read.getStringExtra("bookId"));
		assertTrue(read.getBooleanExtra("isBuy", false));
	}

	/** Moves the book to the top of the shelf and draws the first row. */
	private View firstRowWith(String bookId) {
		// markBookOpened moves the book into the first slot and refreshShelf rebuilds the list, so
		// the row is drawn fresh from the adapter with the current database state.
		new BookShelfDao(host.current).markBookOpened(bookId);
		((MainActivity) host.current).shelfPage.refreshShelf();
		XListView list = (XListView) view(R.id.shelf_list);
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void longPressOffersDetailsBuyAndDelete() {
		host.toMain();
		Book first = shelf().get(0);
		view(R.id.book_0).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The action dialog's title is the book's name, and the buy entry is offered.
		assertEquals(first.getBookName(), ((TextView) dialog.findViewById(R.id.bookadddialog)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.bookbuy).getVisibility());
		dialog.findViewById(R.id.bookdetail).performClick();
		Intent details = started();
		assertEquals("com.obdera.cnedu.ebook.shopping.ui.BookDetailsActivity", details.getComponent().getClassName());
		// The details screen receives the whole Book as a Serializable extra.
		assertEquals(first.getBookId(), ((Book) details.getSerializableExtra("book")).getBookId());
		// buy, logged out: the login tip, nothing opens
		view(R.id.book_0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bookbuy).performClick();
		// Logged out, buying starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// buy, logged in: into the cart, then the buy screen
		PageExtra.setLogin(true);
		view(R.id.book_0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bookbuy).performClick();
		Intent buy = started();
		assertEquals("com.obdera.cnedu.ebook.app.ui.ReadBuyActivity", buy.getComponent().getClassName());
		assertEquals(first.getBookId(), buy.getStringExtra("bookid"));
		// A logged-in buy also puts the book in the cart.
		assertTrue(new com.obdera.cnedu.ebook.shopping.dao.CartDao(host.current).isInCart(first.getBookId()));
		// Logged out again so the delete steps below run as before.
		PageExtra.setLogin(false);
		// delete asks first; cancel keeps the book, confirm takes it off the shelf
		int count = shelf().size();
		view(R.id.book_0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bookdelete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// button2 cancels, and the shelf keeps every book.
		confirm.findViewById(android.R.id.button2).performClick();
		assertEquals(count, shelf().size());
		view(R.id.book_0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bookdelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		// Fixed 300 ms pause for the delete to reach the database.
		AppHost.waitFor(() -> false, 300);
		assertEquals(count - 1, shelf().size());
		assertNull(onShelf(first.getBookId()));
	}

	@Test
	public void manageModeTurnsTapsIntoActionsUntilBack() {
		MainActivity main = host.toMain();
		host.tap("shelf_manage");
		assertEquals("完成", ((TextView) view(R.id.shelf_manage)).getText().toString());
		// In manage mode a tap opens the actions dialog instead of the reader.
		view(R.id.book_0).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ShadowDialog.getLatestDialog().dismiss();
		// Back leaves manage mode first and does not finish the activity.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals("管理", ((TextView) view(R.id.shelf_manage)).getText().toString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void mistakesButtonFetchesTheMistakesThenOpensThePractice() throws Exception {
		// A stored user with uid 500001 and a DES-encrypted password lets toMain come up logged in
		// as that user.
		AppSettings.getInstance().setVersion(1);
		AppSettings.getInstance().setUid("500001");
		new UserDao(RuntimeEnvironment.getApplication()).insertUser("500001", "test",
				DesCipher.encryptDes("123456", AppConstants.value));
		host.toMain();
		assertEquals("500001", PageExtra.getUid());
		view(R.id.shelf_mistakes).performClick();
		Intent exam = started();
		assertEquals(ExamDoQuesAct.class.getName(), exam.getComponent().getClassName());
		// the mistakes of the latest sync time, fetched from the server into the device
		List<?> questions = (List<?>) exam.getSerializableExtra("questions");
		assertFalse(questions.isEmpty());
		assertTrue(questions.get(0) instanceof ExamItem);
		// offline, the mistakes already kept on the device
		AppHost.setOnline(false);
		view(R.id.shelf_mistakes).performClick();
		// Offline, the same number of questions comes from the copy already kept on the device.
		assertEquals(questions.size(), ((List<?>) started().getSerializableExtra("questions")).size());
	}

	@Test
	public void storeButtonOpensTheStore() {
		host.toMain();
		view(R.id.shelf_store).performClick();
		assertEquals("com.obdera.cnedu.ebook.shopping.ui.BookListActivity", started().getComponent().getClassName());
	}
}
