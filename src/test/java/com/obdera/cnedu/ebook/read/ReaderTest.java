/*
 * Runs the reader through Robolectric against the local test server for books 1024 and 1026:
 * opening from the shelf or from a prepared intent, turning pages across chapters, saving the
 * position, the catalogue, images, status retries, exercise buttons and buying. Pages are checked
 * from the reader's own layout: BookCatalog's chapter loaders hold the laid-out items, and the
 * headings' start indexes cut them into pages at ReadView's static html and page indexes, which
 * pageText and imageOnPage read while onPage searches the whole chapter. Chapter loads finish
 * asynchronously, so results are awaited with AppHost.waitFor, and screens that return a result
 * are handed back with ReaderSteps.deliverResult.
 */
package com.obdera.cnedu.ebook.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamPagerActivity;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.data.ChapterLoader;
import com.obdera.cnedu.ebook.read.element.PracItem;
import com.obdera.cnedu.ebook.read.layout.ButtonItem;
import com.obdera.cnedu.ebook.read.layout.ImageItem;
import com.obdera.cnedu.ebook.read.layout.LayoutItem;
import com.obdera.cnedu.ebook.read.layout.TextElement;
import com.obdera.cnedu.ebook.read.ui.CatalogActivity2;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.read.view.ReadView;
import com.obdera.cnedu.ebook.shopping.ui.OrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;

/**
 * The reader (book 1024: chapters 1 and 2 free, 3 not; chapter 1 has a table and an image): open a
 * book, turn pages, fetch chapters, catalogue, images, status retries, buy from the reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

	private final AppHost host = new AppHost();
	private final ReaderSteps steps = new ReaderSteps(host);

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	@Test
	public void trialBookOpensFromTheShelfAndTurnsIntoTheNextChapter() throws Exception {
		ReadActivity reader = openFromShelf();
		assertEquals(0, ReadView.getHtmlIndex());
		assertEquals("第1章 数据结构概述", pageText());
		assertEquals("0.00%", text(reader, R.id.read_progress));
		assertEquals("第1章 数据结构概述", text(reader, R.id.read_chapter_name));
		// A trial book's chapter file is saved under tryRoot() once the chapter is opened.
		assertTrue(new File(tryRoot(), "1024/htm/102401.htm").exists());
		// the first-run overlay goes with a tap
		host.tap("read_guide");
		assertNull(reader.findViewById(R.id.read_guide));
		steps.tapPage(reader, 0.1f);
		// Going back from the first page of the first chapter only raises a toast.
		assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
		// Next-page taps until the chapter changes, at most 12, so a chapter that never ends fails
		// the next assert instead of looping.
		for (int i = 0; i < 12 && ReadView.getHtmlIndex() == 0; i++) {
			steps.tapPage(reader, 0.9f);
		}
		assertEquals(1, ReadView.getHtmlIndex());
		assertTrue(AppHost.waitFor(() -> "第2章 线性表".equals(pageText()), 5000));
		assertEquals("第2章 线性表", text(reader, R.id.read_chapter_name));
		assertTrue(text(reader, R.id.read_progress).endsWith("%"));
		// the image of chapter 1 was fetched with it
		assertTrue(new File(tryRoot(), "1024/Images/tree.png").length() > 0);
		host.screenshot("target/reader-page.png");
		// back into chapter 1 at its last page
		steps.tapPage(reader, 0.1f);
		assertEquals(0, ReadView.getHtmlIndex());
		assertTrue(ReadView.getPageIndex() > 0);
	}

	@Test
	public void readingPositionIsSavedAndRestored() throws Exception {
		ReadActivity reader = openFromShelf();
		for (int i = 0; i < 12 && ReadView.getHtmlIndex() == 0; i++) {
			steps.tapPage(reader, 0.9f);
		}
		assertEquals(1, ReadView.getHtmlIndex());
		// the reader keeps the position every 30 s
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
		reader.finish();
		// The reopen uses the plain trial intent, so the restored chapter can only come from the
		// saved position.
		host.launch(ReadActivity.class, ReaderSteps.readIntent("1024", false));
		assertTrue(AppHost.waitFor(() -> ReaderSteps.pageReady(host.current), 10000));
		assertEquals(1, ReadView.getHtmlIndex());
		assertEquals("第2章 线性表", pageText());
	}

	@Test
	public void aChapterBeyondTheTrialAsksToBuy() throws Exception {
		ReadActivity reader = openFromShelf();
		steps.jumpTo(reader, 1);
		for (int i = 0; i < 12 && ReadView.getHtmlIndex() == 1; i++) {
			steps.tapPage(reader, 0.9f);
		}
		assertEquals(2, ReadView.getHtmlIndex());
		// Chapter 3 is not free, so the status line shows the buy prompt; tapping it without a
		// login finishes the reader and opens LoginActivity with the book id as selectBooks.
		assertTrue(AppHost.waitFor(() -> "非试读章节，点击去购买。".equals(text(reader, R.id.read_status)), 10000));
		host.tap("read_status");
		assertTrue(reader.isFinishing());
		assertTrue(host.current instanceof LoginActivity);
		assertEquals("1024", host.current.getIntent().getStringExtra("selectBooks"));
	}

	@Test
	public void catalogueJumpsToAChapterAndSendsNonFreeOnesToBuy() throws Exception {
		ReadActivity reader = openFromShelf();
		steps.tapPage(reader, 0.5f);
		host.tap("catalog");
		assertTrue(host.current instanceof CatalogActivity2);
		CatalogActivity2 catalog = (CatalogActivity2) host.current;
		ExpandableListView list = (ExpandableListView) catalog.findViewById(R.id.catalog_list);
		// Three chapters; expanding the non-free third starts ReadBuyActivity for the book, while
		// expanding a free one finishes the catalogue with a result.
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(2);
		host.settle();
		assertTrue(host.current instanceof ReadBuyActivity);
		assertEquals("1024", host.current.getIntent().getStringExtra("bookid"));
		list.expandGroup(1);
		assertTrue(catalog.isFinishing());
		steps.deliverResult(reader, catalog);
		assertTrue(AppHost.waitFor(() -> "第2章 线性表".equals(pageText()), 10000));
		assertEquals(1, ReadView.getHtmlIndex());
	}

	@Test
	public void aMiddleTapShowsTheBarsAroundThePageAndASecondHidesThem() throws Exception {
		ReadActivity reader = openFromShelf();
		host.tap("read_guide");
		View window = reader.getWindow().getDecorView(), page = reader.findViewById(R.id.read_view);
		// The bars are the parents of the back button and of the seek layout.
		View title = (View) reader.findViewById(R.id.back).getParent(), bottom = (View) reader.findViewById(R.id.seek_layout).getParent();
		// taps go through the window, where a bar over the page would take them
		steps.touch(window, page.getWidth() / 2f, page.getHeight() / 2f);
		assertTrue(title.isShown() && bottom.isShown());
		host.screenshot("target/reader-bars.png");
		// The title bar is 48 dp tall: 48 times the density in pixels, e.g. 144 px at density 3,
		// within one pixel.
		assertEquals(48 * reader.getResources().getDisplayMetrics().density, title.getHeight(), 1);
		// Both bars stay clear of the page's vertical centre, so the second tap at the centre
		// reaches the page again and hides them.
		assertTrue(title.getBottom() < page.getHeight() / 2 && page.getHeight() / 2 < bottom.getTop());
		steps.touch(window, page.getWidth() / 2f, page.getHeight() / 2f);
		assertFalse(title.isShown() || bottom.isShown());
	}

	@Test
	public void anImageOpensFullScreen() throws Exception {
		ReadActivity reader = openFromShelf();
		host.tap("read_guide");
		// an image missing on the device is fetched when its page shows
		File file = new File(tryRoot(), "1024/Images/tree.png");
		// The delete must succeed, which proves the image was fetched before, and leaves the page
		// to fetch it again.
		assertTrue(file.delete());
		ImageItem image = null;
		// Next-page taps, at most 12, until a page holding an image shows.
		for (int i = 0; i < 12 && image == null; i++) {
			image = imageOnPage();
			if (image == null) {
				steps.tapPage(reader, 0.9f);
			}
		}
		assertNotNull(image);
		assertTrue(AppHost.waitFor(() -> file.length() > 0, 5000));
		// bounds stay null until the item has been drawn, and the tap needs them.
		assertTrue(AppHost.waitFor(() -> imageOnPage().bounds != null, 5000));
		ImageItem shown = imageOnPage();
		View page = reader.findViewById(R.id.read_view);
		steps.touch(page, shown.bounds.centerX(), shown.bounds.centerY());
		// The viewer is looked up from the window's decor view rather than the reader layout.
		View viewer = reader.getWindow().getDecorView().findViewById(R.id.show_image);
		assertNotNull(viewer);
		assertTrue(viewer.isShown());
		host.screenshot("target/reader-image.png");
		int width = viewer.getLayoutParams().width;
		host.tap("enlarge_image_btn");
		// The enlarge button widens the viewer's layout width; close hides it.
		assertTrue(viewer.getLayoutParams().width > width);
		host.tap("narrow_image_btn");
		host.tap("close_image_btn");
		assertFalse(viewer.isShown());
	}

	@Test
	public void backHidesAShownImageFirst() throws Exception {
		ReadActivity reader = openFromShelf();
		host.tap("read_guide");
		for (int i = 0; i < 12 && imageOnPage() == null; i++) {
			steps.tapPage(reader, 0.9f);
		}
		assertTrue(AppHost.waitFor(() -> imageOnPage() != null && imageOnPage().bounds != null, 5000));
		steps.touch(reader.findViewById(R.id.read_view), imageOnPage().bounds.centerX(), imageOnPage().bounds.centerY());
		View viewer = reader.getWindow().getDecorView().findViewById(R.id.show_image);
		assertTrue(viewer.isShown());
		// A full back press while the image shows only hides the viewer; the reader keeps running.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(viewer.isShown());
		assertFalse(reader.isFinishing());
	}

	@Test
	public void statusTextOffersRetryWhenCatalogueOrContentFail() throws Exception {
		// a book the server has no catalogue for
		host.launch(ReadActivity.class, ReaderSteps.readIntent("9901", false));
		ReadActivity reader = (ReadActivity) host.current;
		assertEquals("获取目录失败，点击重试。", text(reader, R.id.read_status));
		host.tap("read_status");
		assertEquals("获取目录失败，点击重试。", text(reader, R.id.read_status));
		// a catalogue on the device whose chapter the server does not give
		File list = new File(Environment.getExternalStorageDirectory(), "ebook/books/9902/list.xml");
		list.getParentFile().mkdirs();
		// A hand-written list.xml gives 9902 a catalogue whose one chapter the server does not
		// serve, so only the content step fails.
		Files.write(list.toPath(), ("<Book><Id>9902</Id><Name>x</Name><Audition>1</Audition><Creator>y</Creator><Catalog>"
				+ "<Chapter id=\"990201\" name=\"第1章\" link=\"http://127.0.0.1:18080/book/9902/htm/990201.htm\" size=\"10\"/>"
				+ "</Catalog></Book>").getBytes(StandardCharsets.UTF_8));
		host.launch(ReadActivity.class, ReaderSteps.readIntent("9902", false));
		ReadActivity second = (ReadActivity) host.current;
		assertTrue(AppHost.waitFor(() -> "获取内容失败，点击重试。".equals(text(second, R.id.read_status)), 10000));
		host.tap("read_status");
		assertTrue(AppHost.waitFor(() -> "获取内容失败，点击重试。".equals(text(second, R.id.read_status)), 10000));
	}

	@Test
	public void boughtBookReadsItsEncryptedFiles() throws Exception {
		String uid = host.registerFromTheStart();
		// The server records the new user's purchase of 1024, and its chapters are written
		// DES-encrypted as the shelf's unzip leaves them; the reader is opened with isBuy true.
		BackendServer.start(AppHost.PORT).markPaid(uid, "1024");
		ReaderSteps.bought1024OnDevice();
		ReadActivity reader = steps.openOnDevice("1024", true);
		assertEquals("第1章 数据结构概述", pageText());
		steps.jumpTo(reader, 1);
		for (int i = 0; i < 12 && ReadView.getHtmlIndex() == 1; i++) {
			steps.tapPage(reader, 0.9f);
		}
		assertEquals(2, ReadView.getHtmlIndex());
		assertTrue(AppHost.waitFor(() -> "第3章 树与二叉树".equals(pageText()), 5000));
		// Chapter 3 is read from the encrypted device file, so nothing is written to the trial
		// folder for it.
		assertFalse(new File(tryRoot(), "1024/htm/102403.htm").exists());
	}

	@Test
	public void catalogueExamButtonsOpenTheExercises() throws Exception {
		// book 1026: chapter 1 is read by its free section 1, which has exam questions
		ReadActivity reader = steps.openFromShelf("1026");
		assertEquals("第1节 网络体系结构", pageText());
		steps.tapPage(reader, 0.5f);
		host.tap("catalog");
		CatalogActivity2 catalog = (CatalogActivity2) host.current;
		ExpandableListView list = (ExpandableListView) catalog.findViewById(R.id.catalog_list);
		list.expandGroup(0);
		host.settle();
		// exam_able_chapter on the chapter row opens the chapter's exercises with no section id;
		// exam_able_section on the section row below adds the section id.
		list.getChildAt(0).findViewById(R.id.exam_able_chapter).performClick();
		host.settle();
		assertExercise("102601", null, 2);
		// assertExercise destroys the exam screen but host.current still points at it, so the
		// catalogue is put back before the next tap.
		host.current = catalog;
		list.getChildAt(1).findViewById(R.id.exam_able_section).performClick();
		host.settle();
		assertExercise("102601", "10260101", 2);
		host.current = catalog;
		// tv_exam switches to the exam tab, whose single row opens the same section's exercises.
		host.tap("tv_exam");
		ListView exams = (ListView) catalog.findViewById(R.id.catalog_exam_list);
		assertEquals(1, exams.getCount());
		exams.performItemClick(exams.getChildAt(0), 0, 0);
		host.settle();
		assertExercise("102601", "10260101", 2);
	}

	@Test
	public void inlineQuestionAndPaperButtonsOpenTheExercises() throws Exception {
		ReadActivity reader = steps.openFromShelf("1026");
		host.tap("read_guide");
		View page = reader.findViewById(R.id.read_view);
		// The touches go to the centres of the drawn buttons; the question button passes its paper
		// section id.
		ButtonItem question = onPage(ButtonItem.class, "cdel_question");
		steps.touch(page, question.bounds.centerX(), question.bounds.centerY());
		assertEquals("200101", host.current.getIntent().getStringExtra("paperSecId"));
		assertExercise("102601", null, 1);
		host.current = reader;
		ButtonItem paper = onPage(ButtonItem.class, "cdel_paper");
		steps.touch(page, paper.bounds.centerX(), paper.bounds.centerY());
		assertTrue(host.current instanceof ExamPagerActivity);
		assertEquals("9001", host.current.getIntent().getStringExtra("bookQuesId"));
		// The paper button passes its paper id as bookQuesId and source type 11.
		assertEquals(11, host.current.getIntent().getIntExtra("source_type", 0));
		// Destroyed so the exam screen's timer stops before the test ends.
		leave(host.current);
	}

	@Test
	public void videoLinkOffersTheLessonAppWhenItIsMissing() throws Exception {
		ReadActivity reader = steps.openFromShelf("1026");
		host.tap("read_guide");
		PracItem video = onPage(PracItem.class, "cdel_video");
		// The emulated device has no lesson app installed, so tapping the video item asks to
		// download it; the positive button starts an ACTION_VIEW intent for the APK.
		steps.touch(reader.findViewById(R.id.read_view), video.bounds.centerX(), video.bounds.centerY());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您好，是否下载移动班听课?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.findViewById(android.R.id.button1).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://apps.example/android/lesson-player.apk", download.getDataString());
	}

	@Test
	public void titleBarBuyButtonLeadsToTheOrder() throws Exception {
		host.registerFromTheStart();
		ReadActivity reader = openFromShelf();
		steps.tapPage(reader, 0.5f);
		// The title bar's buy button opens ReadBuyActivity for the book; with a registered user
		// btn_buy goes on to OrderActivity with the book as selectBooks.
		host.tap("buy_book_btn");
		assertTrue(host.current instanceof ReadBuyActivity);
		assertEquals("1024", host.current.getIntent().getStringExtra("bookid"));
		host.tap("btn_buy");
		assertTrue(host.current instanceof OrderActivity);
		assertEquals("1024", host.current.getIntent().getStringExtra("selectBooks"));
	}

	// ---- helpers ----

	/** From the start: the subject with book 1024, then its cover on the shelf. */
	private ReadActivity openFromShelf() {
		return steps.openFromShelf("1024");
	}

	/** The first text on the current page. */
	private static String pageText() {
		try {
			// The heading at the page index gives where the page starts in the chapter's labels,
			// and the first TextElement from there gives its text3. Any exception while the
			// chapter is not laid out yields null, so waitFor keeps polling.
			ChapterLoader chapter = BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex());
			List<LayoutItem> labels = chapter.labels;
			for (int i = chapter.headings.get(ReadView.getPageIndex()).start; i < labels.size(); i++) {
				if (labels.get(i) instanceof TextElement) {
					return ((TextElement) labels.get(i)).text3;
				}
			}
		} catch (RuntimeException e) {
			// not laid out
		}
		return null;
	}

	/** The exercises opened for the chapter (and section), with their questions from the server. */
	private void assertExercise(String chapterId, String sectionId, int questions) throws Exception {
		// Checks the ids in the exam screen's intent, waits for the server's question count, then
		// destroys the screen; a null sectionId asserts the extra is absent.
		assertTrue(host.current instanceof ExamPagerActivity);
		ExamPagerActivity exam = (ExamPagerActivity) host.current;
		assertEquals("1026", exam.getIntent().getStringExtra("ebookID"));
		assertEquals(chapterId, exam.getIntent().getStringExtra("chapterID"));
		assertEquals(sectionId, exam.getIntent().getStringExtra("sectionID"));
		// questions + "" turns the expected count into the counter's text, e.g. 2 into "2".
		assertTrue(AppHost.waitFor(() -> text(exam, R.id.exam_pager_count).equals(questions + ""), 10000));
		leave(exam);
	}

	/** Ends the activity as leaving it would (the host leaves finished activities alive; the exam timer stops with it). */
	@SuppressWarnings("unchecked")
	private void leave(Activity activity) throws Exception {
		// AppHost keeps its ActivityControllers in a private list named controllers; the one
		// driving this activity is paused, stopped and destroyed in that order.
		Field f = AppHost.class.getDeclaredField("controllers");
		f.setAccessible(true);
		for (ActivityController<? extends Activity> c : (List<ActivityController<? extends Activity>>) f.get(host)) {
			if (c.get() == activity) {
				c.pause().stop().destroy();
			}
		}
	}

	/** The element of that class and type on the current page, drawn. */
	private static <T extends LayoutItem> T onPage(Class<T> cls, String type) {
		ChapterLoader chapter = BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex());
		for (LayoutItem item : chapter.labels) {
			// The first item in the chapter, on any page, matching both class and type string is
			// returned; null if none.
			if (cls.isInstance(item) && type.equals(item.type)) {
				return cls.cast(item);
			}
		}
		return null;
	}

	private static ImageItem imageOnPage() {
		ChapterLoader chapter = BookCatalog.getInstance().getPages().get(ReadView.getHtmlIndex());
		// A page spans items from its heading's start up to the next heading's start, or to the
		// end of labels on the last page. E.g. headings starting at 0, 40 and 85 with 120 labels
		// make page 2 cover 85 to 119.
		int from = chapter.headings.get(ReadView.getPageIndex()).start;
		int to = ReadView.getPageIndex() + 1 < chapter.headings.size() ? chapter.headings.get(ReadView.getPageIndex() + 1).start
				: chapter.labels.size();
		for (int i = from; i < to; i++) {
			if (chapter.labels.get(i) instanceof ImageItem) {
				return (ImageItem) chapter.labels.get(i);
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// A hidden view reads as the empty string, so hidden status text never matches an expected
		// prompt.
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
	}

	private static File tryRoot() {
		// Trial books live under ebook/trybooks on external storage; the paths checked above are
		// relative to it.
		return new File(Environment.getExternalStorageDirectory(), "ebook/trybooks");
	}
}
