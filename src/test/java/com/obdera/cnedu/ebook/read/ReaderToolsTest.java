/*
 * Robolectric tests that drive the e-book reader through AppHost and ReaderSteps against a local
 * BackendServer started before each test. Each test opens a reader on book 1024, as a trial or as
 * bought, or on the device-only book 9903, then checks asking about selected text, search, read
 * settings or share. The state they share is uid, set when a user registers or logs in and used to
 * query the server's and the local question records, and host.current, the activity that host taps
 * act on. Results are read from static singletons (MarkManager, ReadView, BookCatalog,
 * AppSettings, ReadActivity.background), and asynchronous replies are polled with AppHost.waitFor
 * and a timeout.
 */
package com.obdera.cnedu.ebook.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.ui.FaqDetailActivity;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.data.MarkManager;
import com.obdera.cnedu.ebook.read.data.ReadRecordDao;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.read.ui.SeachActivity;
import com.obdera.cnedu.ebook.read.view.ReadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * The reader's tools on an open book (1024): ask a teacher about selected text, search in the
 * book, read settings, share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderToolsTest {

	private final AppHost host = new AppHost();
	/**
	 * Built on the same host, so steps and the test act on the same current activity.
	 */
	private final ReaderSteps steps = new ReaderSteps(host);
	/**
	 * Reassigned when the offline test stops the server and starts a new one on the same port.
	 */
	private BackendServer server;
	/**
	 * Null until a test registers or logs in; the refused-ask test sends its first question while
	 * it is still null.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		AppHost.device();
		// Each test gets its own server on AppHost.PORT, after the device is prepared.
		server = BackendServer.start(AppHost.PORT);
	}

	@Test
	public void askingInATrialBookSendsToBuy() {
		// openFromShelf never calls markPaid, so 1024 is a trial book here, and asking leads to
		// the buy screen for that book id.
		ReadActivity reader = openFromShelf();
		select(reader);
		menuButton(R.id.ask_btn).performClick();
		host.settle();
		assertEquals("请先购买本书", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current instanceof ReadBuyActivity);
		assertEquals("1024", host.current.getIntent().getStringExtra("bookid"));
	}

	@Test
	public void askAboutSelectedTextSendsTheQuestionAndOpensItsAnswer() throws Exception {
		// openBought registers a new user and marks 1024 as paid, so the ask dialog opens instead
		// of the buy screen.
		ReadActivity reader = openBought("1024");
		String quote = select(reader);
		menuButton(R.id.ask_btn).performClick();
		View dialog = reader.findViewById(R.id.read_ask_dialog);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		assertEquals(quote, ((TextView) dialog.findViewById(R.id.content_inbook)).getText().toString());
		// an empty question is not sent
		host.tap("send_ask");
		assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.content_ask)).setText("这句话什么意思");
		host.tap("send_ask");
		// Sending is asynchronous, so the server's record list for this uid is polled for up to 5
		// seconds.
		assertTrue(AppHost.waitFor(() -> server.faqsOf(uid).size() == 1, 5000));
		Map<String, String> sent = server.faqsOf(uid).get(0);
		assertEquals("这句话什么意思", sent.get("faqContent"));
		assertEquals(quote, sent.get("quoteContent"));
		assertEquals("2", sent.get("faqType"));
		assertEquals("1024", sent.get("bookId"));
		// The local row can be read before it exists, so null is checked first; it must carry the
		// faqId that the server stored.
		assertTrue(AppHost.waitFor(() -> localFaqs() != null && sent.get("faqId").equals(localFaqs().get(0).getFaqId()), 5000));
		assertEquals("0", localFaqs().get(0).getIsDraft());
		assertEquals(1, localFaqs().size());
		// the asked text is marked; a tap on it opens the question
		server.answerFaq(sent.get("faqId"), "王老师", "意思是这样的");
		tapMark(reader);
		menuButton(R.id.look_faq).performClick();
		host.settle();
		assertTrue(host.current instanceof FaqDetailActivity);
		assertEquals("这句话什么意思", ((Faq) host.current.getIntent().getSerializableExtra("faq")).getFaqContent());
		// a second question on the same words: a tap lists both, a row opens its question
		host.current = reader;
		ask(reader, "还有一个问题");
		assertTrue(AppHost.waitFor(() -> server.faqsOf(uid).size() == 2, 5000));
		host.settle();
		tapMark(reader);
		menuButton(R.id.look_faq).performClick();
		ListView panel = (ListView) reader.findViewById(R.id.list_action);
		assertTrue(panel.isShown());
		assertEquals(2, panel.getAdapter().getCount());
		// Position 1 is the second of the two listed questions.
		panel.performItemClick(null, 1, 0);
		host.settle();
		assertTrue(host.current instanceof FaqDetailActivity);
	}

	@Test
	public void askRepliesRefusedAndNotSupportedAreShown() throws Exception {
		// nobody logged in: the server refuses the question (code "0"), it stays a draft
		ReadActivity reader = openBoughtAs(localBook());
		ask(reader, "未登录时的问题");
		assertTrue(AppHost.waitFor(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("1", find("未登录时的问题").getIsDraft());
		// a book the server does not know ("2"): the mark and the local row go
		uid = host.registerFromTheStart();
		reader = openBoughtAs("9903");
		ask(reader, "这本书能问吗");
		assertTrue(AppHost.waitFor(() -> "该书暂不支持提问".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(find("这本书能问吗"));
		// Action type "8" is the same key that tapMark looks for among the elements at a point, so
		// zero rows means no mark was kept.
		assertEquals(0, new ReadRecordDao().queryPageActionRecords(uid, 0, "9903", "8").size());
	}

	@Test
	public void askOfflineKeepsADraftAndAServerErrorOffersToResend() throws Exception {
		// the seed user (the server keeps it across a restart)
		host.launch(LoginActivity.class, null);
		((EditText) host.current.findViewById(R.id.login_account)).setText("test");
		((EditText) host.current.findViewById(R.id.login_password)).setText("123456");
		// This logs in the seed account instead of registering one, so uid is the fixed "500001".
		host.tap("login_submit");
		uid = PageExtra.getUid();
		assertEquals("500001", uid);
		// The seed user may already have questions on the server, so the count is taken first and
		// compared after the offline ask.
		int before = server.faqsOf(uid).size();
		ReadActivity reader = openBoughtAs("1024");
		AppHost.setOnline(false);
		ask(reader, "离线时的问题");
		// Offline, the draft is saved at once, so the toast and the row are checked without
		// waiting.
		assertEquals("已存至草稿到我的提问列表中", ShadowToast.getTextOfLatestToast());
		assertEquals("1", localFaqs().get(0).getIsDraft());
		assertEquals("离线时的问题", localFaqs().get(0).getFaqContent());
		assertEquals(before, server.faqsOf(uid).size());
		AppHost.setOnline(true);
		// online with the server down: the question is kept, and the next ask offers to resend it
		server.stop();
		ask(reader, "服务器不在时的问题");
		// With the server stopped, the request has to fail before loading ends, hence the longer
		// 15-second wait.
		assertTrue(AppHost.waitFor(() -> reader.findViewById(R.id.read_loading_layout).getVisibility() == View.GONE, 15000));
		server = BackendServer.start(AppHost.PORT);
		select(reader);
		menuButton(R.id.ask_btn).performClick();
		// The ask dialog stays hidden; a dialog offering to resend the kept question appears
		// instead, and its OK button confirms.
		assertEquals(View.GONE, reader.findViewById(R.id.read_ask_dialog).getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.exam_recommit_ok).performClick();
		// After the restart, the resent question is expected to be the only one the new server
		// holds for this uid.
		assertTrue(AppHost.waitFor(() -> server.faqsOf(uid).size() == 1, 5000));
		assertEquals("服务器不在时的问题", server.faqsOf(uid).get(0).get("faqContent"));
		assertTrue(AppHost.waitFor(() -> "0".equals(find("服务器不在时的问题").getIsDraft()), 5000));
	}

	@Test
	public void searchFindsTheWordInEveryChapterAndOpensTheReaderThere() throws Exception {
		ReadActivity reader = openBought("1024");
		// A centre tap shows the reader's menu, where the search button is.
		steps.tapPage(reader, 0.5f);
		host.tap("seach");
		assertTrue(host.current instanceof SeachActivity);
		SeachActivity search = (SeachActivity) host.current;
		((EditText) search.findViewById(R.id.seach_edit)).setText("二叉树");
		host.tap("seach_btn");
		ListView list = (ListView) search.findViewById(R.id.seach_result_list);
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() > 2, 5000));
		// the first hit of chapter 3 under its chapter's name, the word in red
		int row = 1;
		// The scan starts at row 1, so row 0 is never compared, and it stops only at a row whose
		// chapter name matches.
		while (!"第3章 树与二叉树".equals(((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.chapter_name)).getText().toString())) {
			row++;
		}
		View hit = list.getAdapter().getView(row, null, list);
		TextView snippet = (TextView) hit.findViewById(R.id.result_txt);
		assertTrue(snippet.getText().toString().contains("二叉树"));
		ForegroundColorSpan[] red = ((Spanned) snippet.getText()).getSpans(0, snippet.length(), ForegroundColorSpan.class);
		// Only the first colour span is checked: the matched word should be red.
		assertEquals(Color.RED, red[0].getForegroundColor());
		list.performItemClick(hit, row, 0);
		assertTrue(search.isFinishing());
		// the reader is singleTask: the open one comes back and gets the place as the search's result
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), started.getComponent().getClassName());
		// Robolectric does not deliver an activity result by itself, so the search's result code
		// and intent are handed to the reader by hand.
		shadowOf(reader).receiveResult(new Intent(reader, SeachActivity.class), shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
		host.current = reader;
		// Chapter indexes are zero-based: "第3章" is at htmlIndex 2.
		assertTrue(AppHost.waitFor(() -> ReaderSteps.pageReady(reader) && ReadView.getHtmlIndex() == 2, 10000));
	}

	@Test
	public void settingsChangeTheOpenPageAndAreKept() throws Exception {
		ReadActivity reader = openFromShelf();
		// The current chapter's heading count is used as its page count, taken before the size
		// change.
		int pages = chapter().headings.size();
		steps.tapPage(reader, 0.5f);
		host.tap("setting");
		PopupWindow window = latestPopup();
		assertTrue(window.isShowing());
		View settings = window.getContentView();
		settings.findViewById(R.id.max_size).performClick();
		// The largest text size needs more pages, so the chapter is loaded again with more
		// headings.
		assertTrue(AppHost.waitFor(() -> ReaderSteps.pageReady(reader) && chapter().headings.size() > pages, 10000));
		int big = chapter().headings.size();
		settings.findViewById(R.id.turn_simulation).performClick();
		// the yellow theme, then night: the page is drawn on each one's background
		int page = ReadActivity.background.getPixel(5, 5);
		themeButton(settings, 2).performClick();
		host.settle();
		int yellow = ReadActivity.background.getPixel(5, 5);
		assertNotEquals(page, yellow);
		settings.findViewById(R.id.night).performClick();
		host.settle();
		assertNotEquals(yellow, ReadActivity.background.getPixel(5, 5));
		settings.findViewById(R.id.plus).performClick();
		// The values checked here come from the clicks above: plus for the text size, theme button
		// 2, simulation turning and night mode.
		assertEquals(22, AppSettings.getInstance().getReadTextSize());
		assertEquals(2, AppSettings.getInstance().getReadTheme());
		assertEquals(2, AppSettings.getInstance().getModelOfTurnPage());
		assertTrue(AppSettings.getInstance().isNightModel());
		int brightness = AppSettings.getInstance().getBrightness();
		// Brightness is kept as a percentage and the window takes 0..1, e.g. 60 gives 0.6, with
		// 0.02 of slack.
		assertEquals(brightness / 100f, reader.getWindow().getAttributes().screenBrightness, 0.02f);
		// A centre tap while the popup shows closes it.
		steps.tapPage(reader, 0.5f);
		assertFalse(window.isShowing());
		host.screenshot("target/reader-night.png");
		// kept for the next book opened
		reader.finish();
		host.launch(ReadActivity.class, ReaderSteps.readIntent("1024", false));
		assertTrue(AppHost.waitFor(() -> ReaderSteps.pageReady(host.current), 10000));
		// The relaunched reader has the same heading count as under the large size, so the size
		// was kept across books.
		assertEquals(big, chapter().headings.size());
	}

	@Test
	public void shareAtTheEndOfTheBookSaysWeChatIsNotInstalled() throws Exception {
		ReadActivity reader = openBought("1024");
		steps.jumpTo(reader, 2);
		// Right-side taps turn pages from chapter index 2 until a popup appears, at most 12 times;
		// latestPopup returns null until one has been shown.
		for (int i = 0; i < 12 && latestPopup() == null; i++) {
			steps.tapPage(reader, 0.9f);
		}
		PopupWindow share = latestPopup();
		assertNotNull(share);
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.weixin_share).performClick();
		assertEquals("抱歉，您未安装微信应用，不能分享到微信朋友圈", ShadowToast.getTextOfLatestToast());
		// Going offline makes the friend share stop at the network check; the device is not set
		// back online in this test.
		AppHost.setOnline(false);
		share.getContentView().findViewById(R.id.friend_share).performClick();
		assertEquals("请先连接网络...", ShadowToast.getTextOfLatestToast());
		share.getContentView().findViewById(R.id.cancel_btn).performClick();
		assertFalse(share.isShowing());
	}

	// ---- helpers ----

	/** From the start: the subject with book 1024, then its cover on the shelf. */
	private ReadActivity openFromShelf() {
		ReadActivity reader = steps.openFromShelf("1024");
		// The first-open guide covers the page and is dismissed with a tap.
		host.tap("read_guide");
		return reader;
	}

	/** A new user who bought the book; its files on the device as the shelf's download leaves them. */
	private ReadActivity openBought(String bookId) throws Exception {
		uid = host.registerFromTheStart();
		// Only 1024 is marked paid; 9903 stays unknown to the server.
		if (bookId.equals("1024")) {
			server.markPaid(uid, bookId);
		}
		return openBoughtAs(bookId);
	}

	private ReadActivity openBoughtAs(String bookId) throws Exception {
		if (bookId.equals("1024")) {
			ReaderSteps.bought1024OnDevice();
		}
		ReadActivity reader = steps.openOnDevice(bookId, true);
		// The guide is tapped only when its view exists, so a reader without it still opens.
		if (reader.findViewById(R.id.read_guide) != null) {
			host.tap("read_guide");
		}
		return reader;
	}

	/** Book 9903: only on the device (catalogue and one chapter), unknown to the server. */
	private static String localBook() throws Exception {
		File list = new File(Environment.getExternalStorageDirectory(), "ebook/books/9903/list.xml");
		list.getParentFile().mkdirs();
		// Writes a catalogue of one chapter whose id matches the chapter file written below;
		// parent folders are created first.
		Files.write(list.toPath(), ("<Book><Id>9903</Id><Name>x</Name><Audition>1</Audition><Creator>y</Creator><Catalog>"
				+ "<Chapter id=\"990301\" name=\"第1章\" link=\"http://127.0.0.1:18080/book/9903/htm/990301.htm\" size=\"10\"/>"
				+ "</Catalog></Book>").getBytes(StandardCharsets.UTF_8));
		ReaderSteps.writeChapter("9903", "990301", "<html><body><h1>第1章</h1><p>这是一本只在设备上的书，服务器不知道它。</p></body></html>");
		return "9903";
	}

	/** Selects text by a long press and a drag; returns the selected text. */
	private String select(ReadActivity reader) {
		View page = reader.findViewById(R.id.read_view);
		// Rows from 15% to under 60% of the page height are tried in turn, at 20% of its width,
		// until one yields a selection.
		for (float y = 0.15f; y < 0.6f; y += 0.05f) {
			float x = page.getWidth() * 0.2f, py = page.getHeight() * y;
			long t = SystemClock.uptimeMillis();
			page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, py, 0));
			// Idling the looper 700 ms between down and move lets the long press register before
			// the 120-pixel drag.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
			page.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x + 120, py, 0));
			page.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x + 120, py, 0));
			host.settle();
			// Both the mark manager's selection and the view's static selected text must be set
			// for the try to count.
			if (MarkManager.getInstance().hasSelection() && ReadView.selectedText != null && ReadView.selectedText.length() > 0) {
				return ReadView.selectedText;
			}
			// When a row gives no selection, two centre taps are made before the next row is
			// tried.
			steps.tapPage(reader, 0.5f);
			steps.tapPage(reader, 0.5f);
		}
		throw new AssertionError("no text to select");
	}

	/** Selects text, asks the question and sends it. */
	private void ask(ReadActivity reader, String question) {
		select(reader);
		// The selection menu must be showing with the ask button visible; menuButton asserts both.
		menuButton(R.id.ask_btn).performClick();
		((EditText) reader.findViewById(R.id.content_ask)).setText(question);
		host.tap("send_ask");
	}

	/** Taps the first marked (asked) character on the page. */
	private void tapMark(ReadActivity reader) {
		View page = reader.findViewById(R.id.read_view);
		// Scans a grid from top to bottom and left to right, 2% of the height by 5% of the width,
		// and touches the first point whose elements include key 8.
		for (float y = 0.1f; y < 0.9f; y += 0.02f) {
			for (float x = 0.05f; x < 0.95f; x += 0.05f) {
				if (MarkManager.getInstance().getElementsAt(reader, (int) (page.getWidth() * x), (int) (page.getHeight() * y))
						.containsKey(8)) {
					steps.touch(page, page.getWidth() * x, page.getHeight() * y);
					return;
				}
			}
		}
		throw new AssertionError("no mark on the page");
	}

	/** The theme's button on the settings' theme pages. */
	private static View themeButton(View settings, int theme) {
		ViewGroup pager = (ViewGroup) settings.findViewById(R.id.read_view_pager);
		// Each pager page holds theme buttons tagged with their Integer theme number; the first
		// match is returned.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup themes = (ViewGroup) pager.getChildAt(i);
			for (int j = 0; j < themes.getChildCount(); j++) {
				if (Integer.valueOf(theme).equals(themes.getChildAt(j).getTag())) {
					return themes.getChildAt(j);
				}
			}
		}
		throw new AssertionError("no theme " + theme);
	}

	/**
	 * Returns null when no popup has been shown, which the share test relies on.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static View menuButton(int id) {
		PopupWindow menu = latestPopup();
		// Fails at once if the menu is closed or the button hidden, instead of clicking a view the
		// user can't see.
		assertTrue(menu.isShowing());
		View button = menu.getContentView().findViewById(id);
		assertEquals(View.VISIBLE, button.getVisibility());
		return button;
	}

	private List<Faq> localFaqs() {
		// The dao is built on host.current, so that must be a live activity; the result can be
		// null.
		return new FaqDao(host.current).queryAll(null);
	}

	private Faq find(String content) {
		// A null list is treated as empty, so find returns null when nothing is stored.
		for (Faq faq : localFaqs() == null ? new java.util.ArrayList<Faq>() : localFaqs()) {
			if (content.equals(faq.getFaqContent())) {
				return faq;
			}
		}
		return null;
	}

	private static ChapterLoader chapter() {
		// The chapter loader at the reader's current html index, whose headings stand for its
		// pages.
		return BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex());
	}
}
