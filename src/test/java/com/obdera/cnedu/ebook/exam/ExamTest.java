/*
 * Walks the exam-practice screens from the main screen's question-bank row down to single
 * questions, using AppHost to launch and tap, BackendServer for each user's exam records, and
 * reflection for AppHost's private controllers list and a practice activity's questions field. The
 * helpers that reach a screen also keep the main activity in the field main, which later steps put
 * back into host.current before tapping main-screen views. Screens with a running loading spinner
 * keep the looper busy, so those waits use spin and whileSpinning instead of AppHost.waitFor.
 * Tests that open a chapter's question list set the static MainActivity.isVipMode back to false,
 * and tearDown ends every activity still alive.
 */
package com.obdera.cnedu.ebook.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obdera.cnedu.ebook.AppHost.spin;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.database.UserDao;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.exam.bean.ExamChapter;
import com.obdera.cnedu.ebook.exam.bean.ExamEbook;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.bean.ExamSection;
import com.obdera.cnedu.ebook.exam.storage.QuestionDao;
import com.obdera.cnedu.ebook.exam.ui.AnswerCardActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamDoQuesAct;
import com.obdera.cnedu.ebook.exam.ui.ExamPagerActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamShowQuesAct;
import com.obdera.cnedu.ebook.exam.ui.ShowImageActivity;
import com.obdera.cnedu.ebook.exam.view.ViewFlow;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.cnedu.ebook.read.util.DesCipher;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.frame.db.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Exam practice: the question bank, a book's catalogue, the recycle bin, practising recorded
 * questions, one recorded question (delete, restore, ask), and the exercises of a chapter.
 * The seeded user 500001 is only read; tests that change server state register their own user.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from the device AppHost prepares.
		AppHost.device();
	}

	/** Ends the activities the test left open, as leaving them would (their timer stops with them). */
	@After
	@SuppressWarnings("unchecked")
	public void tearDown() throws Exception {
		// controllers is private in AppHost, so it is read through reflection.
		Field f = AppHost.class.getDeclaredField("controllers");
		f.setAccessible(true);
		// Activities already ended, for example by destroy() during the test, are skipped; the
		// rest go through pause, stop and destroy.
		for (org.robolectric.android.controller.ActivityController<? extends Activity> c : (List<org.robolectric.android.controller.ActivityController<? extends Activity>>) f.get(host))
			if (!c.get().isDestroyed())
				c.pause().stop().destroy();
	}

	// ---- jobs ----

	@Test
	public void questionBankListsTheBooksWithRecordsAndOpensTheirCatalogue() throws Exception {
		seededUserAtMain();
		// setting_my_exam_rl opens the question bank inside the main screen.
		host.tap("setting_my_exam_rl");
		AdapterView<?> books = list(R.id.exam_xlist);
		// The seeded data gives three books, and position 1 is book 1001.
		assertTrue(AppHost.waitFor(() -> books.getAdapter().getCount() == 3, 5000));
		ExamEbook book = (ExamEbook) books.getAdapter().getItem(1);
		assertEquals("1001", book.getEbookId());
		assertEquals(3, book.getQuesCount()); // two mistakes and a favourite; the recycled one is not counted
		assertRowsOnScreen(books);
		// The row is built fresh from the adapter, so its views can be read and clicked whether or
		// not the list has laid it out.
		View row = books.getAdapter().getView(1, null, books);
		assertEquals("3道", ((TextView) row.findViewById(R.id.exam_book_quesCnt)).getText().toString());
		row.performClick();
		host.settle();
		// Opening a book stores its id in AppSettings as the current exam book.
		assertEquals("1001", AppSettings.getInstance().getExamEbookId());
		ExpandableListView catalogue = (ExpandableListView) host.current.findViewById(R.id.exam_catalog_list);
		assertTrue(AppHost.waitFor(() -> catalogue.getExpandableListAdapter() != null, 5000));
		// chapter 2 has only a recycled question, so only chapter 1 is listed
		assertEquals(1, catalogue.getExpandableListAdapter().getGroupCount());
		assertEquals(2, catalogue.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("3道", text(R.id.exam_book_quescnt));
		assertRowsOnScreen(catalogue);
	}

	@Test
	public void recycleBinListsTheRecycledQuestion() throws Exception {
		seededUserAtCatalogue();
		host.tap("exam_btn_collector");
		// The first question of the recycle bin sits at adapter position 1.
		ExamItem item = (ExamItem) waitForRow(R.id.exam_collector_container, 1);
		assertEquals("200004", item.itemId);
		assertTrue(item.description.contains("会计基础第2章"));
		assertRowsOnScreen(listIn(R.id.exam_collector_container));
	}

	@Test
	public void practiseAllMistakesAndFavouritesOfABookThenTheAnswerCard() throws Exception {
		ownRecordsAtCatalogue();
		host.tap("exam_allques_start");
		assertTrue(host.current instanceof ExamDoQuesAct);
		Activity practice = host.current;
		ViewFlow flow = (ViewFlow) practice.findViewById(R.id.exam_doques_viewflow);
		// ownRecordsAtCatalogue has left the catalogue of book 1001 open, so the start button
		// practises that book's records.
		assertEquals(3, flow.getAdapter().getCount()); // the two mistakes, then the favourite; not the recycled one
		answer(flow, 0); // 200001: A is right
		host.tap("exam_doques_card");
		// Handing in asks first; exam_dialog_ok confirms and opens the answer card.
		ShadowDialog.getLatestDialog().findViewById(R.id.exam_dialog_ok).performClick();
		host.settle();
		assertTrue(host.current instanceof AnswerCardActivity);
		ListView card = (ListView) host.current.findViewById(R.id.exam_card_list);
		assertTrue(AppHost.waitFor(() -> card.getAdapter() != null, 5000));
		assertEquals(3, card.getAdapter().getCount()); // single choice, multiple choice, true/false
		// In these tests status 3 follows a right answer, 4 a wrong one and 0 no answer.
		assertEquals(3, questions(practice).get(0).getAnswerStatus());
		// a tap on the last number goes back to that question
		View group = card.getAdapter().getView(2, null, card);
		AdapterView<?> numbers = (AdapterView<?>) group.findViewById(R.id.gv_question_index);
		TextView number = (TextView) numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.btn_circle);
		assertEquals("3", number.getText().toString()); // the favourite is numbered after the two mistakes
		number.performClick();
		assertTrue(host.current.isFinishing());
		// Robolectric does not pass a finished activity's result back by itself, so the card's
		// result intent is handed to the practice, which then shows index 2, the third question.
		shadowOf(practice).receiveResult(new Intent(practice, AnswerCardActivity.class), Activity.RESULT_OK,
				shadowOf(host.current).getResultIntent());
		assertEquals(2, flow.getSelectedItemPosition());
	}

	@Test
	public void chapterQuestionsThenOneQuestionWithItsAnalysis() throws Exception {
		seededUserAtCatalogue();
		ExpandableListView catalogue = (ExpandableListView) host.current.findViewById(R.id.exam_catalog_list);
		// getGroupView builds the chapter header, so its start button can be clicked without the
		// list laying it out.
		View group = catalogue.getExpandableListAdapter().getGroupView(0, false, null, catalogue);
		group.findViewById(R.id.exam_start_chapter_exercise).performClick();
		host.settle();
		// Starting a chapter's exercise sets the static VIP flag, which later tests must not
		// inherit.
		assertTrue(MainActivity.isVipMode);
		ExamItem first = (ExamItem) waitForRow(R.id.exam_all_ques_container, 1);
		AdapterView<?> questions = listIn(R.id.exam_all_ques_container);
		assertEquals(3 + 2, questions.getAdapter().getCount());
		assertRowsOnScreen(questions);
		// A click at position 1 opens the same question waitForRow returned, passed to the next
		// screen as the serializable extra questionBean.
		questions.performItemClick(null, 1, 0);
		host.settle();
		assertTrue(host.current instanceof ExamShowQuesAct);
		assertEquals(first.itemId, ((ExamItem) host.current.getIntent().getSerializableExtra("questionBean")).itemId);
		host.tap("analysis_tv");
		assertTrue(host.texts().toString(), host.texts().toString().contains("解析"));
		// back in VIP mode leaves it and returns to the catalogue
		MainActivity.isVipMode = false;
	}

	@Test
	public void restoreAQuestionFromTheRecycleBinAndDeleteOneForGood() throws Exception {
		String uid = ownRecordsAtCatalogue();
		// The server handle reads the user's exam records back after each change.
		BackendServer server = BackendServer.start(AppHost.PORT);
		// restore 200004 from the recycle bin
		host.tap("exam_btn_collector");
		waitForRow(R.id.exam_collector_container, 1);
		listIn(R.id.exam_collector_container).performItemClick(null, 1, 0);
		host.settle();
		Activity show = host.current;
		host.tap("exam_title_recover");
		// Restoring asks in an AlertDialog; once it is confirmed the screen finishes, and the
		// record's third field then reads 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(whileSpinning(show, show::isFinishing));
		assertEquals("0", record(server.examRecordsOf(uid), "200004")[2]);
		// delete 200001 from its chapter's list
		host.current = main;
		host.tap("exam_btn_allques");
		ExpandableListView catalogue = (ExpandableListView) host.current.findViewById(R.id.exam_catalog_list);
		catalogue.getExpandableListAdapter().getGroupView(0, false, null, catalogue).findViewById(R.id.exam_start_chapter_exercise).performClick();
		host.settle();
		waitForRow(R.id.exam_all_ques_container, 1);
		AdapterView<?> questions = listIn(R.id.exam_all_ques_container);
		// The two mistakes of chapter 1 may come in either order, so 200001 is at position 1 or
		// else at 2.
		int pos = ((ExamItem) questions.getAdapter().getItem(1)).itemId.equals("200001") ? 1 : 2;
		questions.performItemClick(null, pos, 0);
		host.settle();
		show = host.current;
		// Deleting for good takes two taps, delete_tv then exam_kill, and a confirmation.
		host.tap("delete_tv");
		host.tap("exam_kill");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(whileSpinning(show, show::isFinishing));
		assertFalse(has(server.examRecordsOf(uid), "200001"));
		MainActivity.isVipMode = false;
	}

	@Test
	public void askTheTeacherAboutAQuestion() throws Exception {
		seededUserAtCatalogue();
		host.tap("exam_btn_collector");
		waitForRow(R.id.exam_collector_container, 1);
		listIn(R.id.exam_collector_container).performItemClick(null, 1, 0);
		host.settle();
		host.tap("ask_tv");
		((EditText) host.current.findViewById(R.id.exam_ask_edit)).setText("为什么选C不对?");
		host.tap("send_ask");
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		// The wait ends once a FAQ row for 200004 exists with isDraft 0.
		assertTrue(AppHost.waitFor(() -> new FaqDao(host.current).getFaqByQuestionId("200004") != null
				&& "0".equals(new FaqDao(host.current).getFaqByQuestionId("200004").getIsDraft()), 5000));
		assertEquals("为什么选C不对?", new FaqDao(host.current).getFaqByQuestionId("200004").getFaqContent());
	}

	@Test
	public void practiseAChapterOfABoughtBookRecordsMistakesAndFavouritesFoundAgainAfterARestart() throws Exception {
		String uid = register();
		BackendServer server = BackendServer.start(AppHost.PORT);
		server.markPaid(uid, "1001");
		host.launch(SplashActivity.class, null);
		host.tap("layout0"); // a subject, then the shelf takes the bought book from the server
		// The wait is up to 10000 ms for the shelf to record 1001 as bought; the rules test below
		// shows that mistakes of a book not bought are not recorded.
		assertTrue(AppHost.waitFor(() -> new BookShelfDao(host.current).isBoughtByUser(uid, "1001"), 10000));
		ExamPagerActivity pager = openChapter("100101");
		ViewFlow flow = (ViewFlow) pager.findViewById(R.id.exam_pager_viewflow);
		assertEquals(3, flow.getAdapter().getCount());
		answer(flow, 0); // 200001 single choice: A, right
		// setSelection moves the flow, so answer() taps the page that is now shown.
		flow.setSelection(1);
		answer(flow, 1); // 200002 multiple choice: B, wrong (AC)
		flow.setSelection(2);
		// host.current is pointed at the pager, because tap looks views up there.
		host.current = pager;
		host.tap("exam_pager_collect"); // 200003 true/false, not answered, collected
		assertEquals("已收藏", ((TextView) pager.findViewById(R.id.exam_pager_collect_text)).getText().toString());
		host.tap("exam_pager_card");
		ShadowDialog.getLatestDialog().findViewById(R.id.exam_dialog_ok).performClick();
		host.settle();
		assertTrue(host.current instanceof AnswerCardActivity);
		// The static cardMode reads 2 when the card opens from a chapter pager.
		assertEquals(2, AnswerCardActivity.cardMode);
		List<ExamItem> shown = questions(pager);
		assertEquals(3, shown.get(0).getAnswerStatus());
		assertEquals(4, shown.get(1).getAnswerStatus());
		assertEquals(0, shown.get(2).getAnswerStatus());
		// The wrong answer reaches the server while the pager is open; the favourite 200003 is
		// only checked after the pager is destroyed.
		assertTrue(AppHost.waitFor(() -> has(records(server, uid), "200002"), 5000));
		pager.onBackPressed(); // leaving: the exit dialog, then the activity ends
		ShadowDialog.getLatestDialog().findViewById(R.id.exam_dialog_ok).performClick();
		assertTrue(pager.isFinishing());
		destroy(pager);
		assertTrue(AppHost.waitFor(() -> has(records(server, uid), "200003"), 5000));
		// Field 1 is 1 for the mistake and 2 for the favourite, the same kinds
		// ownRecordsAtCatalogue passes to addExamRecord; the right answer leaves no record.
		assertEquals("1", record(records(server, uid), "200002")[1]);
		assertEquals("2", record(records(server, uid), "200003")[1]);
		assertFalse(has(records(server, uid), "200001"));

		// after a restart the question bank has them
		AppHost.freshProcess();
		host.launch(SplashActivity.class, null);
		// main is taken from the new launch, so later steps do not use the activity from before
		// the restart.
		main = host.current;
		host.tap("setting_my_exam_rl");
		AdapterView<?> books = list(R.id.exam_xlist);
		assertTrue(AppHost.waitFor(() -> books.getAdapter().getCount() == 3, 5000));
		// Book 1001 now counts two questions: the mistake and the favourite.
		assertEquals(2, ((ExamEbook) books.getAdapter().getItem(1)).getQuesCount());
	}

	@Test
	public void aTableInAQuestionOpensFullScreen() throws Exception {
		String uid = register();
		ExamPagerActivity pager = openChapter("100202");
		ViewFlow flow = (ViewFlow) pager.findViewById(R.id.exam_pager_viewflow);
		// Finds the position of 200013 in the pager's list; index stays -1 if it is not there.
		int index = -1;
		for (int i = 0; i < questions(pager).size(); i++)
			if (questions(pager).get(i).itemId.equals("200013"))
				index = i;
		flow.setSelection(index);
		ListView page = (ListView) flow.getSelectedView();
		// Entry 0 of the page is the question's head, which holds the clickable table image.
		View head = page.getAdapter().getView(0, null, page);
		head.findViewById(R.id.exam_image_view_clicker).performClick();
		host.settle();
		assertTrue(host.current instanceof ShowImageActivity);
		assertTrue(host.current.getIntent().getStringExtra("content").contains("<table"));
		assertNotNull(uid);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void vipListSpinnerStopsOnceItsPracticeIsLoaded() throws Exception {
		seededUserAtCatalogue();
		ExpandableListView catalogue = (ExpandableListView) host.current.findViewById(R.id.exam_catalog_list);
		catalogue.getExpandableListAdapter().getGroupView(0, false, null, catalogue).findViewById(R.id.exam_start_chapter_exercise).performClick();
		host.settle();
		waitForRow(R.id.exam_all_ques_container, 1);
		// The spinner belongs to the main screen, where the VIP question list is shown.
		View spinner = main.findViewById(R.id.iv_loading);
		assertFalse(spinner.isShown());
		// 开始练习 turns the spinner while the questions load; the practice opens once they are in
		main.findViewById(R.id.exam_allques_start).performClick();
		// spin runs the looper until the practice's start intent is queued; peek leaves it queued
		// for the get on the next line.
		assertTrue(spin(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		assertEquals(ExamDoQuesAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The animation is read before it is cleared and asserted after, so the spinner stops
		// whether or not the assert passes.
		boolean turning = spinner.getAnimation() != null;
		spinner.clearAnimation();
		assertFalse(turning);
		assertFalse(spinner.isShown());
		host.screenshot("target/exam-vip-list.png");
		MainActivity.isVipMode = false;
	}

	@Test
	public void chapterQuestionsOpenAgainAfterGoingBackToTheCatalogue() throws Exception {
		seededUserAtCatalogue();
		// Two rounds: open the chapter's list, then go back with exam_title_back; the second round
		// proves the list opens again. The views are looked up fresh on main each time, because
		// going back may replace them.
		for (int i = 0; i < 2; i++) {
			assertTrue(spin(() -> main.findViewById(R.id.exam_catalog_list) != null
					&& ((ExpandableListView) main.findViewById(R.id.exam_catalog_list)).getExpandableListAdapter() != null));
			ExpandableListView catalogue = (ExpandableListView) main.findViewById(R.id.exam_catalog_list);
			catalogue.getExpandableListAdapter().getGroupView(0, false, null, catalogue).findViewById(R.id.exam_start_chapter_exercise).performClick();
			assertTrue(spin(() -> {
				View page = main.findViewById(R.id.exam_all_ques_container);
				AdapterView<?> rows = page == null ? null : (AdapterView<?>) page.findViewById(R.id.exam_xlist);
				return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() == 3 + 2;
			}));
			main.findViewById(R.id.exam_title_back).performClick();
		}
		MainActivity.isVipMode = false;
	}

	@Test
	public void redoingAPracticeRestartsItsTimerFromZero() throws Exception {
		ownRecordsAtCatalogue();
		host.tap("exam_allques_start");
		Activity practice = host.current;
		TextView time = (TextView) practice.findViewById(R.id.exam_doques_time);
		// The timer shows mm:ss; reaching 00:02 shows it runs before the hand-in.
		assertTrue(AppHost.waitFor(() -> "00:02".equals(time.getText().toString()), 5000));
		host.tap("exam_doques_card"); // handing in stops the timer
		ShadowDialog.getLatestDialog().findViewById(R.id.exam_dialog_ok).performClick();
		host.settle();
		// The answer card has opened, so host.current is set back to the practice before the reset
		// tap.
		host.current = practice;
		host.tap("exam_doques_reset");
		ShadowDialog.getLatestDialog().findViewById(R.id.exam_dialog_ok).performClick();
		// After the redo, 00:01 and then 00:02 show that the count restarted from zero instead of
		// carrying on from 00:02.
		assertTrue(AppHost.waitFor(() -> "00:01".equals(time.getText().toString()), 3000));
		assertTrue(AppHost.waitFor(() -> "00:02".equals(time.getText().toString()), 3000));
	}

	@Test
	public void deletingAQuestionForGoodLowersTheCountsKeptForItsChapterAndSection() throws Exception {
		String uid = ownRecordsAtCatalogue();
		ExpandableListView catalogue = (ExpandableListView) host.current.findViewById(R.id.exam_catalog_list);
		// The chapter and section counts are read from the catalogue before the delete, as the
		// baseline for the asserts at the end.
		ExamChapter chapter = (ExamChapter) catalogue.getExpandableListAdapter().getGroup(0);
		ExamSection section = (ExamSection) catalogue.getExpandableListAdapter().getChild(0, 0);
		assertEquals("10010101", section.getSectionId()); // the section of 200001
		catalogue.getExpandableListAdapter().getGroupView(0, false, null, catalogue).findViewById(R.id.exam_start_chapter_exercise).performClick();
		host.settle();
		waitForRow(R.id.exam_all_ques_container, 1);
		AdapterView<?> questions = listIn(R.id.exam_all_ques_container);
		questions.performItemClick(null, ((ExamItem) questions.getAdapter().getItem(1)).itemId.equals("200001") ? 1 : 2, 0);
		host.settle();
		Activity show = host.current;
		host.tap("delete_tv");
		host.tap("exam_kill");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(whileSpinning(show, show::isFinishing));
		// kept() reads the stored quesCnt, which must have fallen by exactly one for both the
		// chapter and the section.
		assertEquals(chapter.getQuesCount() - 1, kept("QZ_MEMBER_CHAPTER", "chapterID", chapter.getChapterId(), uid));
		assertEquals(section.getQuesCount() - 1, kept("QZ_MEMBER_SECTION", "sectionID", section.getSectionId(), uid));
		MainActivity.isVipMode = false;
	}

	// ---- rules ----

	@Test
	public void wrongAnswersOfABookNotBoughtAreNotRecorded() throws Exception {
		String uid = register();
		ExamPagerActivity pager = openChapter("100101");
		ViewFlow flow = (ViewFlow) pager.findViewById(R.id.exam_pager_viewflow);
		// The flow still shows its first page, and option 1 is a wrong answer there.
		answer(flow, 1); // wrong
		host.current = pager;
		host.tap("exam_pager_card");
		ShadowDialog.getLatestDialog().findViewById(R.id.exam_dialog_ok).performClick();
		host.settle();
		// The condition is never true, so this is a fixed 1500 ms pause that gives any record time
		// to reach the server before the empty check.
		AppHost.waitFor(() -> false, 1500);
		assertTrue(records(BackendServer.start(AppHost.PORT), uid).isEmpty());
	}

	@Test
	public void offlineAChapterNeverLoadedSaysSoAndCloses() throws Exception {
		register();
		AppHost.setOnline(false);
		// Book 1001 is not bought here, and offline the pager has no way to load this chapter.
		ExamPagerActivity pager = openChapter("100102");
		assertTrue(pager.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exam_no_item), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouritesAreCountedForTheNewestTimeOnly() throws Exception {
		// Three favourites over two days: one on the first day and two on the later one, so the
		// newest day counts 2.
		for (String[] row : new String[][] { { "1", "2026-12-01 10:00:00" }, { "2", "2026-12-02 10:00:00" }, { "3", "2026-12-02 10:00:00" } })
			DbManager.getInstance().getDatabase().execSQL("insert into QZ_MEMBER_FAV_QUES (questionID, userID, createTime, isRecycle) values (?, '600001', ?, 0)", row);
		assertEquals(2, new QuestionDao(RuntimeEnvironment.getApplication()).countFavoritesOnLatestDay("600001"));
	}

	@Test
	public void aRotationWithTheQuestionBankShownRebuildsTheMainScreen() throws Exception {
		seededUserAtMain();
		host.tap("setting_my_exam_rl");
		// recreate rebuilds the activity as a rotation would, while the question bank is shown.
		host.recreate();
		assertTrue(host.current instanceof MainActivity);
		assertNotNull(host.current.findViewById(R.id.exam_xlist));
	}

	// ---- helpers ----

	private Activity main;

	private void seededUserAtMain() throws Exception {
		AppSettings.getInstance().setVersion(1);
		AppSettings.getInstance().setUid("500001");
		// The seeded user 500001 is stored with its password DES-encrypted under
		// AppConstants.value, so the splash logs in with it.
		new UserDao(RuntimeEnvironment.getApplication()).insertUser("500001", "test", DesCipher.encryptDes("123456", AppConstants.value));
		host.launch(SplashActivity.class, null);
		// layout0 picks the first subject and leads to the main screen, which is kept in main.
		host.tap("layout0");
		main = host.current;
	}

	private void seededUserAtCatalogue() throws Exception {
		seededUserAtMain();
		toCatalogue();
	}

	private void toCatalogue() {
		// The question-bank row lives on the main screen, so host.current is set back to main
		// first.
		host.current = main;
		host.tap("setting_my_exam_rl");
		AdapterView<?> books = list(R.id.exam_xlist);
		assertTrue(AppHost.waitFor(() -> books.getAdapter().getCount() > 2, 5000));
		// The book at position 1 is opened; in the seeded data that is 1001.
		books.getAdapter().getView(1, null, books).performClick();
		host.settle();
		ExpandableListView catalogue = (ExpandableListView) host.current.findViewById(R.id.exam_catalog_list);
		assertTrue(AppHost.waitFor(() -> catalogue.getExpandableListAdapter() != null, 5000));
	}

	/** A new user with two mistakes, a favourite and a recycled mistake of book 1001, at the book's catalogue. */
	private String ownRecordsAtCatalogue() throws Exception {
		String uid = register();
		BackendServer server = BackendServer.start(AppHost.PORT);
		// The arguments are user, question, a kind (1 mistake, 2 favourite) and a recycled flag,
		// which is 1 only for 200004.
		server.addExamRecord(uid, "200001", "1", "0");
		server.addExamRecord(uid, "200002", "1", "0");
		server.addExamRecord(uid, "200003", "2", "0");
		server.addExamRecord(uid, "200004", "1", "1");
		toCatalogue();
		return uid;
	}

	/**
	 * Runs the main looper a task at a time until the condition holds. The screen's loading spinner
	 * re-posts its frames for ever, so the looper never idles and AppHost.waitFor would not return.
	 * Once it holds the screen is ended; its spinner is stopped, as a removed window draws no more.
	 */
	private boolean whileSpinning(Activity screen, java.util.function.BooleanSupplier condition) throws Exception {
		boolean holds = spin(condition);
		// The spinner is stopped by hand before the screen is destroyed.
		screen.findViewById(R.id.iv_loading).clearAnimation();
		destroy(screen);
		return holds;
	}

	/** The count the device keeps for a chapter or section of the user's records. */
	private static int kept(String table, String idColumn, String id, String uid) {
		// The table and column are joined into the SQL text, while uid and id are bound as
		// arguments; -1 means no row.
		try (android.database.Cursor c = com.obdera.frame.db.DbManager.getInstance().getDatabase()
				.rawQuery("select quesCnt from " + table + " where uid = ? and " + idColumn + " = ?", new String[] { uid, id })) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		}
	}

	/** Registers a new user from the subject choice; arrives at the main screen. */
	private String register() {
		// registerFromTheStart returns the new uid; main is kept so later steps can return to the
		// main screen.
		String uid = host.registerFromTheStart();
		assertTrue(host.current instanceof MainActivity);
		main = host.current;
		return uid;
	}

	/** Opens the exercises of a chapter of book 1001/1002 as the store's catalogue does. */
	private ExamPagerActivity openChapter(String chapterId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamPagerActivity.class);
		intent.putExtra("chapterID", chapterId);
		intent.putExtra("subjectName", "第1章");
		// The book id is the first four characters of the chapter id; for example 100101 gives
		// 1001.
		intent.putExtra("ebookID", chapterId.substring(0, 4));
		intent.putExtra("sectionName", chapterId);
		intent.putExtra("source_type", 10);
		ExamPagerActivity pager = host.launch(ExamPagerActivity.class, intent);
		// The wait ends when the pager finishes or its flow gets an adapter; the result is not
		// asserted, so callers check which happened.
		AppHost.waitFor(() -> pager.isFinishing() || ((ViewFlow) pager.findViewById(R.id.exam_pager_viewflow)).getAdapter() != null, 8000);
		host.current = pager;
		return pager;
	}

	/** Taps the option (0 = A) of the question on the shown page. */
	private static void answer(ViewFlow flow, int option) {
		ListView page = (ListView) flow.getSelectedView();
		// Entry 0 of the page is the question's head, so option 0 (A) is at position 1 and option
		// 1 (B) at 2.
		page.performItemClick(null, 1 + option, 0);
	}

	private AdapterView<?> list(int id) {
		return (AdapterView<?>) host.current.findViewById(id);
	}

	private AdapterView<?> listIn(int containerId) {
		// The question list sits inside a container and has the id exam_xlist, so it is searched
		// within the container rather than on the whole screen.
		return (AdapterView<?>) host.current.findViewById(containerId).findViewById(R.id.exam_xlist);
	}

	/** The list's first row is laid out and seen on the screen (a bar that covers the screen leaves it none). */
	private static void assertRowsOnScreen(AdapterView<?> list) {
		// The first data row's child index equals the header count; with one header it is 1.
		int first = ((ListView) list).getHeaderViewsCount();
		assertTrue(AppHost.waitFor(() -> list.getChildCount() > first, 3000));
		android.graphics.Rect row = new android.graphics.Rect();
		assertTrue(list.getChildAt(first).getGlobalVisibleRect(row) && row.height() > 0);
	}

	private Object waitForRow(int containerId, int pos) {
		// Waits until the adapter count is above pos + 1, for example above 2 for pos 1, then
		// returns the item at pos.
		assertTrue(AppHost.waitFor(() -> listIn(containerId).getAdapter() != null && listIn(containerId).getAdapter().getCount() > pos + 1, 5000));
		return listIn(containerId).getAdapter().getItem(pos);
	}

	private String text(int id) {
		return ((TextView) host.current.findViewById(id)).getText().toString();
	}

	/** Ends a finished activity as the system would (the host leaves finished activities alive). */
	@SuppressWarnings("unchecked")
	private void destroy(Activity activity) throws Exception {
		Field f = AppHost.class.getDeclaredField("controllers");
		f.setAccessible(true);
		// Only the controller of the given activity is ended; settle then runs the work this
		// queues.
		for (org.robolectric.android.controller.ActivityController<? extends Activity> c : (List<org.robolectric.android.controller.ActivityController<? extends Activity>>) f.get(host))
			if (c.get() == activity)
				c.pause().stop().destroy();
		host.settle();
	}

	@SuppressWarnings("unchecked")
	private static List<ExamItem> questions(Activity practice) throws Exception {
		// getDeclaredField looks only at the exact class, so this works for a practice class that
		// itself declares questions, such as ExamDoQuesAct or ExamPagerActivity.
		Field f = practice.getClass().getDeclaredField("questions");
		f.setAccessible(true);
		return (List<ExamItem>) f.get(practice);
	}

	private static List<String[]> records(BackendServer server, String uid) {
		try {
			// The checked exception is wrapped, so records can be read inside waitFor lambdas.
			return server.examRecordsOf(uid);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean has(List<String[]> records, String questionId) {
		return record(records, questionId) != null;
	}

	private static String[] record(List<String[]> records, String questionId) {
		// Field 0 of a record is the question id; null means the user has no record of that
		// question.
		for (String[] r : records)
			if (r[0].equals(questionId))
				return r;
		return null;
	}
}
