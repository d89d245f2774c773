/*
 * Drives the app through Robolectric to check push messages end to end: a broadcast becomes a
 * stored system message and a notification, a record inserted into the push history provider
 * lights the unread badges on the main and settings screens, a history record with a URL opens a
 * web screen, and login and logout are broadcast. The shared AppHost moves between screens and
 * keeps the foreground activity in host.current, and most tests first walk splash, guide and
 * subject choice with toMainScreen. Results are read straight from the app's database, the history
 * fragment's list and the broadcasts the shadow application recorded.
 */
package com.obdera.cnedu.ebook.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.database.UserDao;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.jpush.JPushHistoryContentProvider;
import com.obdera.cnedu.ebook.jpush.MsgActivity;
import com.obdera.cnedu.ebook.jpush.WebActivity;
import com.obdera.cnedu.ebook.jpush.status.JPushStatusHelper;
import com.obdera.cnedu.ebook.push.db.PushMessageStore;
import com.obdera.cnedu.ebook.push.ui.PushMessageActivity;
import com.obdera.cnedu.ebook.read.util.DesCipher;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.shelf.ui.NewSettingAct;
import com.obdera.frame.db.DbManager;
import com.obdera.frame.jpush.history.MsgListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Push messages: the system messages the receiver stores, the push history with its badges, pushed pages, login state. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * JUnit builds a new test instance for each test method, so this host and its current activity
	 * start fresh in every test.
	 */
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	@Test
	public void broadcastMessageIsStoredListedAndThenRead() {
		toMainScreen();
		// The receiver turns this action's NOTIFICATION_MESSAGE extra into a stored message and a
		// notification, which the asserts below check.
		host.current.sendBroadcast(new Intent("com.obdera.cnedu.ebook.push.SHOW_NOTIFICATION")
				.putExtra("NOTIFICATION_MESSAGE", "新书上架"));
		// Lets the main looper run the broadcast delivery before the message store is read.
		host.settle();
		assertEquals("新书上架", new PushMessageStore(host.current).getMessages().get(0).getTitle());
		// The stored row's message column holds the read flag: "0" right after arrival, "1" once
		// the list has shown it.
		assertEquals("0", readFlag());
		// The first posted notification is taken, and its content intent is replayed with
		// host.start, as a tap on it would do, so it must land on PushMessageActivity.
		Notification shown = shadowOf((NotificationManager) host.current.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		host.start(shadowOf(shown.contentIntent).getSavedIntent());
		assertTrue(host.current instanceof PushMessageActivity);
		ListView list = (ListView) host.current.findViewById(R.id.msgListView);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新书上架", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
		assertEquals("1分钟前", ((TextView) row.findViewById(R.id.timeTextView)).getText().toString());
		// Showing the list marks the message read, so the flag has turned from "0" to "1".
		assertEquals("1", readFlag());
	}

	@Test
	public void withoutMessagesTheListSaysSo() {
		toMainScreen();
		// With nothing stored, opening the list only raises a toast; the launch passes no intent.
		host.launch(PushMessageActivity.class, null);
		assertEquals("没有系统消息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyMessageShowsBadgesAndOpeningItMarksItRead() {
		toMainScreen();
		// Kept because its badge is checked again after other screens have been opened on top of
		// it.
		MainActivity main = (MainActivity) host.current;
		push("考试安排", null);
		// The badge may change only after the insert has settled, so it is polled for up to 3000
		// ms instead of asserted at once.
		assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.setting_has_msg).getVisibility() == View.VISIBLE, 3000));
		host.tap("setting_set");
		NewSettingAct settings = (NewSettingAct) host.current;
		// The settings row shows the unread count as text, one for the single pushed record.
		assertEquals("1", ((TextView) settings.findViewById(R.id.msg_count)).getText().toString());
		host.tap("msg_rl");
		assertTrue(host.current instanceof MsgActivity);
		MsgListFragment history = history();
		ListView list = (ListView) history.getView();
		assertEquals(1, list.getAdapter().getCount());
		// openMessage(0) opens the first history entry as a tap would; afterwards the unread count
		// is zero and the badges hide on both screens still behind it.
		history.openMessage(0);
		host.settle();
		assertEquals(0, JPushStatusHelper.getUnreadCount(host.current));
		assertEquals(View.GONE, settings.findViewById(R.id.msg_count).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.setting_has_msg).getVisibility());
	}

	@Test
	public void historyRebuiltByARotationTakesTheNextMessage() {
		toMainScreen();
		host.tap("setting_set");
		host.tap("msg_rl");
		// Rebuilds MsgActivity as a rotation does; history() then finds the new fragment, which
		// must still pick up a record inserted after the rebuild.
		host.recreate();
		push("考试安排", null);
		assertEquals(1, ((ListView) history().getView()).getAdapter().getCount());
	}

	@Test
	public void webPageMessageOpensTheWebScreen() {
		toMainScreen();
		// AppHost.PORT is the local test server's port, so the web view's last loaded URL can be
		// compared with the exact string pushed.
		String url = "http://127.0.0.1:" + AppHost.PORT + "/news/1.html";
		push("新功能", url);
		host.tap("setting_set");
		host.tap("msg_rl");
		history().openMessage(0);
		host.settle();
		// A record with a URL opens WebActivity titled with the record's title and loading that
		// URL.
		assertTrue(host.current instanceof WebActivity);
		assertEquals("新功能", ((TextView) host.current.findViewById(R.id.head_title)).getText().toString());
		assertEquals(url, shadowOf((WebView) host.current.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void loginAndLogoutAreBroadcastToThePushService() throws Exception {
		// Version 1 marks the guide as seen, so the splash goes straight to the subject choice
		// tapped next; the uid plus a user row with the password DES-encrypted under
		// AppConstants.value make that user the logged-in one.
		AppSettings.getInstance().setVersion(1);
		AppSettings.getInstance().setUid("500001");
		new UserDao(RuntimeEnvironment.getApplication()).insertUser("500001", "test",
				DesCipher.encryptDes("123456", AppConstants.value));
		host.launch(SplashActivity.class, null);
		host.tap("layout0");
		// broadcasts() lists every intent the application has sent so far, so the login action
		// only has to appear somewhere in it.
		assertTrue(broadcasts().contains("com.obdera.cnedu.ebook.Login"));
		host.tap("setting_set");
		host.tap("login_state");
		// Tapping the login state row opens a confirm dialog; button1 is its positive button.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		host.settle();
		assertTrue(broadcasts().contains("com.obdera.cnedu.ebook.Logout"));
	}

	private void toMainScreen() {
		// Taps guide_enter and then layout0 after the splash, and fails unless the main screen is
		// reached.
		host.launch(SplashActivity.class, null);
		host.tap("guide_enter");
		host.tap("layout0");
		assertTrue(host.current instanceof MainActivity);
	}

	/** A message as the push service records it in the history. */
	private void push(String title, String url) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", "内容");
		// A null url is stored as a null value, which the plain-message tests use.
		values.put("url", url);
		// The insert goes through the history provider, and settle lets the main looper run
		// whatever the insert posted before the caller checks.
		host.current.getContentResolver().insert(JPushHistoryContentProvider.CONTENT_URI, values);
		host.settle();
	}

	/** The stored message's read flag ("0" unread). */
	private static String readFlag() {
		// Reads msg_push directly; its first row is the single message these tests store, and with
		// no row getString throws and fails the test.
		try (Cursor c = DbManager.getInstance().getDatabase().rawQuery("select message from msg_push", null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	private MsgListFragment history() {
		// Only valid while host.current is MsgActivity; the history list lives in the fragment
		// placed in R.id.container.
		return (MsgListFragment) ((MsgActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private static List<String> broadcasts() {
		List<String> actions = new ArrayList<>();
		// Robolectric records every broadcast the application sends, in order, for the whole test.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		return actions;
	}
}
