package com.obdera.cnedu.ebook.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.prefs.FaqPrefs;
import com.obdera.cnedu.ebook.faq.task.QuestionSubmitter;
import com.obdera.cnedu.ebook.faq.ui.FaqDetailActivity;
import com.obdera.cnedu.ebook.faq.ui.FaqListAct;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.shelf.ui.NewSettingAct;
import com.obdera.cnedu.ebook.view.xlist.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/** Questions to the teacher: the lists, one question and its answer, follow-ups, drafts, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

	private final AppHost host = new AppHost();
	private BackendServer server;
	private String uid;

	@Before
	public void setUp() throws Exception {
		AppHost.device();
		server = BackendServer.start(AppHost.PORT);
	}

	@Test
	public void myQuestionsTabListsAnsweredAndUnansweredRows() {
		register();
		ask("1001", "第一题怎么做");
		String answered = ask("1002", "第二题怎么做");
		sleep(1100);
		server.answerFaq(answered, "王老师", "这样做");
		host.tap("setting_my_faq_rl");
		XListView list = (XListView) host.current.findViewById(R.id.faq_list);
		assertTrue(AppHost.waitFor(() -> rows(list) == 2, 5000));
		// newest first: the answered question with its unread mark, then the open one without
		View first = row(list, 0), second = row(list, 1);
		assertEquals("第二题怎么做", text(first, R.id.faq_item_content));
		assertEquals(View.VISIBLE, first.findViewById(R.id.faq_item_is_read).getVisibility());
		assertEquals("第一题怎么做", text(second, R.id.faq_item_content));
		assertEquals(View.INVISIBLE, second.findViewById(R.id.faq_item_is_read).getVisibility());
		assertEquals(2, new FaqDao(host.current).queryAll(null).size());
		// back from the shelf the list is there again
		((MainActivity) host.current).switchTab(1);
		host.tap("setting_my_faq_rl");
		XListView again = (XListView) host.current.findViewById(R.id.faq_list);
		assertTrue(AppHost.waitFor(() -> rows(again) == 2, 5000));
	}

	@Test
	public void readerListShowsOneBooksQuestions() {
		register();
		ask("1001", "第一本书的问题");
		ask("1002", "第二本书的问题");
		host.launch(FaqListAct.class, new Intent().putExtra("bookid", "1002").putExtra("target_name", 3));
		XListView list = (XListView) host.current.findViewById(R.id.faq_list);
		assertTrue(AppHost.waitFor(() -> rows(list) == 1, 5000));
		assertEquals("第二本书的问题", text(row(list, 0), R.id.faq_item_content));
	}

	@Test
	public void listsOpenedOfflineShowTheStoredRowsWithoutTheSpinner() throws Exception {
		register();
		ask("1001", "第一题怎么做");
		host.tap("setting_my_faq_rl");
		XListView list = (XListView) host.current.findViewById(R.id.faq_list);
		assertTrue(AppHost.waitFor(() -> rows(list) == 1, 5000));
		((MainActivity) host.current).switchTab(1);
		host.settle();
		AppHost.setOnline(false);
		host.current.findViewById(R.id.setting_my_faq_rl).performClick();
		assertTrue(AppHost.spin(() -> spinnerGone(host.current)));
		assertEquals(1, rows((XListView) host.current.findViewById(R.id.faq_list)));
		Activity one = Robolectric.buildActivity(FaqListAct.class, new Intent().putExtra("bookid", "1001").putExtra("target_name", 3)).setup().get();
		assertTrue(AppHost.spin(() -> spinnerGone(one)));
		assertEquals(1, rows((XListView) one.findViewById(R.id.faq_list)));
	}

	@Test
	public void readerTitleBarShowsTheBooksUnreadAnswersAndOpensItsList() {
		register();
		String faqId = ask("1005", "读书时的问题");
		server.answerFaq(faqId, "王老师", "回答");
		FaqPrefs.savePref(host.current, "1005", "1");
		host.launch(ReadActivity.class, new Intent().putExtra("bookId", "1005").putExtra("bookName", "书").putExtra("isBuy", true));
		ReadActivity reader = (ReadActivity) host.current;
		assertEquals("1", text(reader.getWindow().getDecorView(), R.id.faq_number));
		host.tap("faq");
		assertTrue(host.current instanceof FaqListAct);
		XListView list = (XListView) host.current.findViewById(R.id.faq_list);
		assertTrue(AppHost.waitFor(() -> rows(list) == 1, 5000));
	}

	@Test
	public void openingAnAnswerShowsItMarksItReadAndLowersTheCounts() {
		register();
		String faqId = ask("1001", "这句话什么意思");
		server.answerFaq(faqId, "王老师", "意思是这样的");
		host.tap("setting_my_faq_rl");
		assertTrue(AppHost.waitFor(() -> "1".equals(FaqPrefs.getPref(host.current, "faq_all_answer_count")), 5000));
		openFirstRow();
		assertEquals("意思是这样的", text(host.current.getWindow().getDecorView(), R.id.faq_detail_answer));
		assertEquals("2", new FaqDao(host.current).queryByFaqId(faqId).getIsRead());
		assertEquals("0", FaqPrefs.getPref(host.current, "faq_all_answer_count"));
		assertEquals("0", FaqPrefs.getPref(host.current, "1001"));
	}

	@Test
	public void leavingTheReadersListReportsOpenedAnswersAsRead() {
		register();
		String opened = ask("1001", "看过的回答"), unopened = ask("1002", "没看的回答");
		server.answerFaq(opened, "王老师", "一");
		server.answerFaq(unopened, "王老师", "二");
		ActivityController<FaqListAct> list = Robolectric.buildActivity(FaqListAct.class,
				new Intent().putExtra("bookid", "1001").putExtra("target_name", 3)).setup();
		host.current = list.get();
		openFirstRow();
		host.current.finish();
		list.get().findViewById(R.id.iv_title_left).performClick();
		list.pause().stop().destroy();
		assertTrue(AppHost.waitFor(() -> "1".equals(new FaqDao(list.get()).queryByFaqId(opened).getIsRead()), 5000));
		assertEquals("1", server.faqsOf(uid).get(0).get("isRead"));
		assertEquals("0", server.faqsOf(uid).get(1).get("isRead"));
	}

	@Test
	public void followUpFromTheDetailJoinsTheTopic() {
		register();
		String faqId = ask("1001", "第一问");
		openFirstQuestion();
		host.tap("faq_detail_ask");
		((EditText) host.current.findViewById(R.id.content_ask)).setText("再问一句");
		host.tap("send_ask");
		assertTrue(AppHost.waitFor(() -> server.faqsOf(uid).size() == 2, 5000));
		Map<String, String> followUp = server.faqsOf(uid).get(1);
		assertEquals("0", followUp.get("isTopic"));
		assertEquals(faqId, followUp.get("topicId"));
		Faq local = new FaqDao(host.current).queryByFaqId(followUp.get("faqId"));
		assertEquals("0", local.getIsDraft());
		assertEquals("第一问", local.getOldContent());
	}

	@Test
	public void followUpSentOfflineIsKeptAndSentAgainAsOneRow() {
		register();
		ask("1001", "第一问");
		openFirstQuestion();
		AppHost.setOnline(false);
		host.tap("faq_detail_ask");
		((EditText) host.current.findViewById(R.id.content_ask)).setText("追问");
		host.tap("send_ask");
		assertEquals(1, server.faqsOf(uid).size());
		AppHost.setOnline(true);
		host.tap("faq_detail_ask");
		host.tap("send_ask");
		assertTrue(AppHost.waitFor(() -> server.faqsOf(uid).size() == 2, 5000));
		List<Faq> local = new FaqDao(host.current).queryAll(null);
		assertEquals(2, local.size());
		for (Faq faq : local) {
			assertEquals("0", faq.getIsDraft());
		}
	}

	@Test
	public void questionAskedOfflineIsADraftResentFromTheDetail() {
		register();
		AppHost.setOnline(false);
		Faq faq = new Faq();
		faq.setBookId("1003");
		faq.setFaqContent("离线时的问题");
		faq.setIsTopic("1");
		AtomicReference<Object> error = new AtomicReference<>("none");
		QuestionSubmitter.submit(host.current, faq, r -> { throw new AssertionError(r); }, error::set);
		assertNull(error.get());
		assertEquals("1", new FaqDao(host.current).queryAll(null).get(0).getIsDraft());
		AppHost.setOnline(true);
		openFirstQuestion();
		assertEquals(View.VISIBLE, host.current.findViewById(R.id.faq_detail_draft_layout).getVisibility());
		host.tap("faq_detail_resend");
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		assertTrue(AppHost.waitFor(() -> server.faqsOf(uid).size() == 1, 5000));
		host.settle();
		assertEquals(View.GONE, host.current.findViewById(R.id.faq_detail_draft_layout).getVisibility());
		List<Faq> local = new FaqDao(host.current).queryAll(null);
		assertEquals(1, local.size());
		assertEquals("0", local.get(0).getIsDraft());
		assertEquals(server.faqsOf(uid).get(0).get("faqId"), local.get(0).getFaqId());
	}

	@Test
	public void splashLoginFetchesUnreadCountsForTheMenuBadge() throws Exception {
		register();
		String faqId = ask("1004", "问题");
		server.answerFaq(faqId, "李老师", "回答");
		AppHost.freshProcess();
		host.launch(SplashActivity.class, null);
		host.tap("layout0");
		assertTrue(host.current instanceof MainActivity);
		assertEquals("1", FaqPrefs.getPref(host.current, "1004"));
		TextView badge = (TextView) host.current.findViewById(R.id.faq_answer_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void menuBadgeShows99PlusAboveNinetyNineAndNothingAtZero() {
		register();
		Context context = host.current;
		FaqPrefs.savePref(context, "faq_all_answer_count", "100");
		host.launch(MainActivity.class, null);
		TextView badge = (TextView) host.current.findViewById(R.id.faq_answer_count);
		assertEquals("99+", badge.getText().toString());
		FaqPrefs.savePref(context, "faq_all_answer_count", "99");
		host.launch(MainActivity.class, null);
		assertEquals("99", ((TextView) host.current.findViewById(R.id.faq_answer_count)).getText().toString());
		FaqPrefs.savePref(context, "faq_all_answer_count", "0");
		host.launch(MainActivity.class, null);
		assertEquals(View.GONE, host.current.findViewById(R.id.faq_answer_count).getVisibility());
	}

	@Test
	public void logoutForgetsQuestionsAndCounts() {
		register();
		String faqId = ask("1001", "问题");
		server.answerFaq(faqId, "李老师", "回答");
		host.tap("setting_my_faq_rl");
		assertTrue(AppHost.waitFor(() -> new FaqDao(host.current).queryAll(null) != null
				&& "1".equals(FaqPrefs.getPref(host.current, "faq_all_answer_count")), 5000));
		host.tap("setting_set");
		assertTrue(host.current instanceof NewSettingAct);
		host.tap("login_state");
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		host.settle();
		assertNull(new FaqDao(host.current).queryAll(null));
		assertEquals("0", FaqPrefs.getPref(host.current, "faq_all_answer_count"));
		assertEquals("0", FaqPrefs.getPref(host.current, "1001"));
	}

	/** From the main screen: the questions tab, then the first row. */
	private void openFirstQuestion() {
		host.tap("setting_my_faq_rl");
		openFirstRow();
	}

	private void openFirstRow() {
		XListView list = (XListView) host.current.findViewById(R.id.faq_list);
		assertTrue(AppHost.waitFor(() -> rows(list) > 0, 5000));
		list.performItemClick(row(list, 0), 1, 0);
		host.settle();
		assertTrue(host.current instanceof FaqDetailActivity);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a new user from the start, who arrives at the main screen. */
	private void register() {
		uid = host.registerFromTheStart();
		assertTrue(host.current instanceof MainActivity);
	}

	/**
	 * Asks a question as the reader does (QuestionSubmitter), then forgets the local rows, as if it
	 * had been asked on another device: the lists get it from the server.
	 */
	private String ask(String bookId, String text) {
		Faq faq = new Faq();
		faq.setBookId(bookId);
		faq.setFaqContent(text);
		faq.setIsTopic("1");
		faq.setChapterName("第一章");
		AtomicReference<Map<String, Object>> reply = new AtomicReference<>();
		QuestionSubmitter.submit(host.current, faq, reply::set, e -> { throw new AssertionError(e); });
		assertTrue(AppHost.waitFor(() -> reply.get() != null, 5000));
		assertEquals("1", reply.get().get("code"));
		new FaqDao(host.current).clearCache();
		return (String) reply.get().get("faqID");
	}

	private static boolean spinnerGone(Activity screen) {
		View progress = screen.findViewById(R.id.ll_progress_all);
		return progress != null && progress.getVisibility() == View.GONE;
	}

	private static int rows(XListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row's view as the adapter draws it (row 0 is the first question). */
	private static View row(XListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
