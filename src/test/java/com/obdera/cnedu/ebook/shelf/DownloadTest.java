/*
 * Drives the shelf's download flow end to end under Robolectric. Most tests register a user
 * through the app, mark a purchase on the local backend server, then tap or long-press that book's
 * cover on the shelf. Robolectric does not run started services by itself, so waitWithServices
 * polls a condition while runServices builds BookDownloadService and hands it each queued start
 * intent. Results are read from the book_download loadState in the device database, from the
 * service's downloadUpdate broadcasts, from files under external storage and from the shelf's
 * views. The service controller and startId are per-test state that only runServices changes.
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
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.ui.RegisterActivity;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.util.DesCipher;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.download.BookDownloadService;
import com.obdera.cnedu.ebook.shelf.download.DownloadQueue;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.shelf.ui.NewSettingAct;
import com.obdera.cnedu.ebook.shopping.dao.DownloadDao;
import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;
import com.obdera.frame.db.DbManager;
import com.obdera.lib.util.StreamUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;

/** Downloading a bought book to the device; stopping, cancelling and deleting downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * host.current is read throughout as the activity now in front.
	 */
	private final AppHost host = new AppHost();
	/**
	 * Controller of the single download service instance; null until the first start intent is
	 * delivered, and set back to null once the service stops itself.
	 */
	private ServiceController<BookDownloadService> service;
	/**
	 * Passed to each startCommand and incremented before use, so the first id is 1; it keeps
	 * counting across rebuilt service instances within one test.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	@Test
	public void boughtBookIsDownloadedDecryptedUnderTheLocalKeyAndShownReady() throws Exception {
		// Returns only after the synced shelf shows book 1024 as bought, so the tap below starts a
		// real download.
		userWhoBought("1024");
		tapCover("1024");
		// loadState 1 is the finished state; the wait keeps delivering service starts for up to 20
		// seconds.
		assertTrue(waitWithServices(() -> loadState("1024") == 1, 20000));
		File book = bookDir("1024");
		// Chapters stay DES-encrypted on disk; decrypting with the app's constant key
		// AppConstants.value must give back exactly the page HTML the server serves.
		assertEquals(AppHost.serverHtml("102401"), DesCipher.decryptDes(read(new File(book, "htm/102401.htm")), AppConstants.value));
		assertEquals(AppHost.serverHtml("102402"), DesCipher.decryptDes(read(new File(book, "htm/102402.htm")), AppConstants.value));
		// BookCatalog is a singleton, reset first so setData parses this book's list.xml instead
		// of keeping data from an earlier use.
		BookCatalog.reset();
		BookCatalog.getInstance().setData(new File(book, "list.xml").getPath(), "1024");
		assertEquals(3, BookCatalog.getInstance().getPages().size());
		// The downloaded zip under ebook/download is expected to be gone once it has been
		// unpacked.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ebook/download/1024.zip").exists());
		// the shelf took the end broadcast: the cover has no download overlay left
		AppHost.waitFor(() -> overlay("1024").getVisibility() == View.GONE, 3000);
		// Asserted again because the waitFor result above is discarded; this is what fails if the
		// overlay never hides.
		assertEquals(View.GONE, overlay("1024").getVisibility());
	}

	@Test
	public void aZipWithFolderEntriesIsUnpacked() throws Exception {
		// Checks FileUtils.extractZip alone, without the app, on a zip whose folders appear as
		// explicit directory entries.
		File dir = Files.createTempDirectory("zip").toFile();
		File zip = new File(dir, "1024.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Directory entries end in '/' and carry no data; the only file entry comes after both
			// of them.
			out.putNextEntry(new ZipEntry("1024/"));
			out.putNextEntry(new ZipEntry("1024/htm/"));
			out.putNextEntry(new ZipEntry("1024/htm/102401.htm"));
			out.write("x".getBytes());
		}
		File book = new File(dir, "1024");
		// The read below expects dir/1024/htm/102401.htm, so the zip's top-level '1024/' folder
		// maps onto the target directory rather than nesting a second 1024 inside it.
		assertTrue(FileUtils.extractZip(zip.getPath(), book.getPath()));
		assertEquals("x", read(new File(book, "htm/102401.htm")));
	}

	@Test
	public void bookTheServerDidNotSellGetsNoPathNorKey() throws Exception {
		String uid = userWhoBought("1025");
		// the device still counts another shelf book as bought (a lapsed purchase); the server sold it to nobody here
		String other = null;
		// Keeps the first book the device has as not bought (isBuy 0); the ternary ignores every
		// later match.
		for (Book b : new BookShelfDao(host.current).queryShelfBooks(uid)) {
			other = other == null && b.getIsBuy() == 0 ? b.getBookId() : other;
		}
		// Copied into an effectively final local so the lambdas below can capture it.
		String unsold = other;
		// A far-future close time makes the device treat the purchase as live, so a tap tries to
		// download it.
		DbManager.getInstance().getDatabase().execSQL(
				"update book_shelf set isbuy=1, closebookTime='2099-01-01' where bookid=?", new Object[] { unsold });
		host.launch(MainActivity.class, null);
		tapCover(unsold);
		// tipOf maps the toast's text back to the resource name book_download_fault, or returns
		// all its texts if no text matches.
		assertEquals("book_download_fault", tipOf(ShadowToast.getLatestToast()));
		assertFalse(new DownloadDao(host.current).hasDownload(unsold, uid));
		// a paused download of it, resumed: the server gives no key, so nothing readable is made
		EbookItem item = new EbookItem();
		item.setBookId(unsold);
		item.setBookName("unsold");
		// Points the record at the local backend's zip for this book, so a resumed download talks
		// to the test server.
		item.setDownloadUrl("http://127.0.0.1:" + AppHost.PORT + "/ebook/" + unsold + ".zip");
		new DownloadDao(host.current).insertDownload(uid, item);
		// State 4 is paused, so the tap below resumes the record instead of creating a new one.
		DbManager.getInstance().getDatabase().execSQL("update book_download set loadState=4 where bookid=?", new Object[] { unsold });
		host.launch(MainActivity.class, null);
		tapCover(unsold);
		// Waits for a download-update broadcast with cmd 7 for this book.
		assertTrue(waitWithServices(() -> sent(7, unsold), 20000));
		// Success is ruled out twice: the record never reaches 1, and any chapter file that was
		// written does not decrypt with the local key.
		assertTrue(loadState(unsold) != 1);
		File chapter = new File(bookDir(unsold), "htm/" + unsold + "01.htm");
		assertFalse(chapter.exists() && decrypts(chapter));
	}

	@Test
	public void lostConnectionStopsDownloadsAndATapResumes() throws Exception {
		userWhoBought("1025");
		tapCover("1025");
		// the connection drops before the download service begins
		assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 10000));
		AppHost.setOnline(false);
		// A null bookid makes sent match a cmd 0 broadcast for any book.
		assertTrue(waitWithServices(() -> sent(0, null), 10000));
		assertEquals(4, loadState("1025"));
		assertTrue(DownloadQueue.getQueue().isEmpty());
		// Repeated below because waitFor's result is discarded; the paused label must be among the
		// screen's texts.
		AppHost.waitFor(() -> host.texts().contains("已暂停"), 3000);
		assertTrue(host.texts().contains("已暂停"));
		// online again, a tap on the paused book finishes it
		AppHost.setOnline(true);
		tapCover("1025");
		assertTrue(waitWithServices(() -> loadState("1025") == 1, 20000));
		// a download the app was killed in (state 2) counts as paused at the next start
		DbManager.getInstance().getDatabase().execSQL("update book_download set loadState=2 where bookid='1025'");
		// The splash launch alone must turn state 2 into 4; it is checked right after launch with
		// no wait.
		host.launch(SplashActivity.class, null);
		assertEquals(4, loadState("1025"));
	}

	@Test
	public void connectivityLossDuringADownloadPausesIt() throws Exception {
		userWhoBought("1025");
		tapCover("1025");
		assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 10000));
		// Delivers the start intent now, while still online, so the download really begins.
		runServices();
		// the download is running (its size stored) when the connection drops
		long end = System.currentTimeMillis() + 10000;
		// Polls up to 10 seconds until the record shows running (2) and the service holds at least
		// one downloader, so the drop lands mid-download.
		while ((loadState("1025") != 2 || downloaders().isEmpty()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(2, loadState("1025"));
		AppHost.setOnline(false);
		// The connectivity change is broadcast explicitly so the app's receiver reacts to going
		// offline.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitWithServices(() -> sent(0, null), 10000));
		assertEquals(4, loadState("1025"));
		assertTrue(DownloadQueue.getQueue().isEmpty());
		// it stays stopped: nothing is unpacked
		AppHost.waitFor(() -> false, 2000);
		assertEquals(4, loadState("1025"));
		assertFalse(bookDir("1025").exists());
	}

	@Test
	public void deletingADownloadedBookRemovesItsFilesAndShelfEntry() throws Exception {
		String uid = userWhoBought("1024");
		tapCover("1024");
		assertTrue(waitWithServices(() -> loadState("1024") == 1, 20000));
		assertTrue(bookDir("1024").exists());
		longPressCover("1024");
		Dialog actions = ShadowDialog.getLatestDialog();
		actions.findViewById(R.id.bookdelete).performClick();
		host.settle();
		// button1 is the positive button of the delete confirmation.
		DialogBuilder.getCurrentDialog(host.current).findViewById(android.R.id.button1).performClick();
		assertTrue(AppHost.waitFor(() -> !bookDir("1024").exists(), 5000));
		// row returns -1 when no row matches, so these 0s mean both rows remain with loadState and
		// isshow set to 0.
		assertNull(find(new BookShelfDao(host.current).queryShelfBooks(uid), "1024"));
		assertEquals(0, row("select loadState from book_download where bookid='1024'"));
		assertEquals(0, row("select isshow from book_shelf where bookid='1024'"));
	}

	@Test
	public void aBookDeletedWhileDownloadingIsStoppedAndLeavesNothing() throws Exception {
		userWhoBought("1025");
		tapCover("1025");
		assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 10000));
		// the book key's answer is slow, so the download is still running when the book is deleted
		com.android.volley.RequestQueue requests = com.obdera.frame.activity.BaseApplication.getInstance().getRequestQueue();
		requests.stop();
		runServices();
		long end = System.currentTimeMillis() + 10000;
		while ((loadState("1025") != 2 || downloaders().isEmpty()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		longPressCover("1025");
		ShadowDialog.getLatestDialog().findViewById(R.id.bookdelete).performClick();
		host.settle();
		DialogBuilder.getCurrentDialog(host.current).findViewById(android.R.id.button1).performClick();
		// The queue resumes only after the delete has settled, so the held answer arrives for a
		// book already removed.
		host.settle();
		requests.start();
		// A fixed 2 seconds of service delivery; the result is ignored.
		waitWithServices(() -> false, 2000);
		// No cmd 8 broadcast for 1025 may have been sent, before or after the delete.
		assertFalse(sent(8, "1025"));
		assertTrue(loadState("1025") != 1);
		assertFalse(bookDir("1025").exists());
	}

	@Test
	public void logoutClearsTheDownloads() throws Exception {
		String uid = userWhoBought("1024");
		tapCover("1024");
		assertTrue(waitWithServices(() -> loadState("1024") == 1, 20000));
		host.start(new Intent(host.current, NewSettingAct.class));
		// On the settings screen login_state leads to a confirmation dialog whose button1 logs
		// out.
		host.tap("login_state");
		DialogBuilder.getCurrentDialog(host.current).findViewById(android.R.id.button1).performClick();
		host.settle();
		assertFalse(PageExtra.isLogin());
		assertFalse(new DownloadDao(host.current).hasDownload("1024", uid));
		// Logging out must also empty the in-memory download queue, not only the records.
		assertTrue(DownloadQueue.getQueue().isEmpty());
	}

	// ---- a user and a purchase, reached from the start ----

	/** First start, a subject, a new account registered in the app, then a purchase the next start syncs. */
	private String userWhoBought(String bookid) throws Exception {
		AppSettings.getInstance().setVersion(1);
		host.launch(SplashActivity.class, null);
		host.tap("layout0");
		host.start(new Intent(host.current, RegisterActivity.class));
		// nanoTime modulo 10^8 gives 'dl' plus at most 8 digits, which differs from run to run.
		String name = "dl" + System.nanoTime() % 100000000;
		((EditText) host.current.findViewById(R.id.register_username)).setText(name);
		((EditText) host.current.findViewById(R.id.register_password)).setText("123456");
		((EditText) host.current.findViewById(R.id.register_confirm)).setText("123456");
		((EditText) host.current.findViewById(R.id.register_email)).setText(name + "@example.com");
		host.tap("register_submit");
		assertTrue(PageExtra.isLogin());
		String uid = PageExtra.getUid();
		// The purchase exists only on the backend; the device learns of it at the next launch
		// below.
		BackendServer.start(AppHost.PORT).markPaid(uid, bookid);
		host.launch(SplashActivity.class, null);
		assertTrue(host.current instanceof MainActivity);
		// The shelf sync after launch is asynchronous, so the bought flag is polled for up to 10
		// seconds.
		assertTrue(AppHost.waitFor(() -> {
			Book b = find(new BookShelfDao(host.current).queryShelfBooks(uid), bookid);
			return b != null && b.getIsBuy() == 1;
		}, 10000));
		host.settle();
		return uid;
	}

	// ---- the shelf's covers ----

	private void tapCover(String bookid) {
		View cover = cover(bookid);
		cover.performClick();
		// A fixed 500 ms pause for the click's asynchronous work; the always-false condition makes
		// waitFor just wait.
		AppHost.waitFor(() -> false, 500);
	}

	private void longPressCover(String bookid) {
		cover(bookid).performLongClick();
		host.settle();
	}

	/** The cover of the book on the shelf now shown (two books a row). */
	private View cover(String bookid) {
		List<Book> books = new BookShelfDao(host.current).queryShelfBooks(PageExtra.getUid());
		// Index in query order picks the slot: book_0 for even, book_1 for odd, in row i / 2. For
		// example, index 5 is book_1 in row 2.
		int i = books.indexOf(find(books, bookid));
		assertTrue("book " + bookid + " not on the shelf", i >= 0);
		View v = findTagged(host.current.getWindow().getDecorView(), i % 2 == 0 ? R.id.book_0 : R.id.book_1, i / 2);
		assertNotNull(v);
		return v;
	}

	/** The download overlay of the book's row (its slot's relayout). */
	private View overlay(String bookid) {
		View cover = cover(bookid);
		View row = (View) cover.getParent();
		// Climbs from the cover until an ancestor holds the first slot's overlay, which is the row
		// layout holding both slots.
		while (row.findViewById(R.id.download_relayout_0) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(cover.getId() == R.id.book_0 ? R.id.download_relayout_0 : R.id.download_relayout_1);
	}

	/**
	 * Depth-first search for a shown view with the given id whose tag equals the Integer row
	 * index. It returns the first match in child order, or null. The isShown check skips rows that
	 * are built but not displayed.
	 */
	private static View findTagged(View v, int id, int tag) {
		if (v.getId() == id && Integer.valueOf(tag).equals(v.getTag()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findTagged(((ViewGroup) v).getChildAt(i), id, tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Linear search by book id; null when the book is absent.
	 */
	private static Book find(List<Book> books, String bookid) {
		for (Book b : books) {
			if (bookid.equals(b.getBookId())) {
				return b;
			}
		}
		return null;
	}

	// ---- the download service, started as a device starts it ----

	private boolean waitWithServices(BooleanSupplier condition, long timeoutMs) {
		// Delivers pending service starts before every check, so a condition that depends on the
		// service can become true.
		return AppHost.waitFor(() -> {
			runServices();
			return condition.getAsBoolean();
		}, timeoutMs);
	}

	/** Creates the service for a start request (again once it stopped itself) and delivers the request. */
	private void runServices() {
		// A service that stopped itself is destroyed and dropped, so the next start intent builds
		// a fresh instance.
		if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
			service.destroy();
			service = null;
		}
		Intent next;
		// getNextStartedService consumes each queued intent, and all of them go in order to one
		// instance.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service == null) {
				// The intent given to buildService only seeds the controller; the same intent is
				// then delivered through withIntent and startCommand.
				service = Robolectric.buildService(BookDownloadService.class, next).create();
			}
			service.withIntent(next).startCommand(0, ++startId);
		}
	}

	private List<?> downloaders() throws Exception {
		// Reads the service's private downloaders list through reflection; service must already be
		// built, or get() fails on null.
		java.lang.reflect.Field f = BookDownloadService.class.getDeclaredField("downloaders");
		f.setAccessible(true);
		return (List<?>) f.get(service.get());
	}

	/** Whether the download service broadcast this command (for this book). */
	private static boolean sent(int cmd, String bookid) {
		// Scans every broadcast sent so far in the test, so a match stays true later. The -99
		// default keeps a missing cmd extra from matching.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.obdera.frame.downloadUpdate".equals(i.getAction()) && i.getIntExtra("cmd", -99) == cmd
					&& (bookid == null || bookid.equals(i.getStringExtra("bookid")))) {
				return true;
			}
		}
		return false;
	}

	/** The text of the app's tip toast (a custom view). */
	private String tipOf(android.widget.Toast toast) {
		List<String> texts = new java.util.ArrayList<>();
		collect(toast.getView(), texts);
		return texts.contains(host.current.getString(R.string.book_download_fault)) ? "book_download_fault" : texts.toString();
	}

	/**
	 * Collects the text of every TextView under v, depth first, in child order.
	 */
	private static void collect(View v, List<String> out) {
		if (v instanceof android.widget.TextView) {
			out.add(((android.widget.TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	// ---- the device's data ----

	private static int loadState(String bookid) {
		return row("select loadState from book_download where bookid='" + bookid + "'");
	}

	private static int row(String sql) {
		try (android.database.Cursor c = DbManager.getInstance().getDatabase().rawQuery(sql, null)) {
			// Reads only the first column of the first row; -1 when the query returns no row.
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	private static File bookDir(String bookid) {
		// Unpacked books live under ebook/books/<bookid> in external storage.
		return new File(Environment.getExternalStorageDirectory(), "ebook/books/" + bookid);
	}

	private static String read(File f) throws Exception {
		return StreamUtil.readString(new FileInputStream(f));
	}

	private static boolean decrypts(File f) {
		// True when decryption returns without throwing; the decrypted text itself is not checked.
		try {
			DesCipher.decryptDes(read(f), AppConstants.value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
