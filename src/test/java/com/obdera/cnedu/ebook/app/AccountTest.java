/*
 * Drives the app's account screens end to end under Robolectric, through one AppHost that launches
 * activities, taps views by id name and keeps the foreground screen in host.current. Each test
 * walks from the splash to the subject choice or the main screen through the helpers, then checks
 * the result in PageExtra's session, AppSettings, the local DAOs, recorded broadcasts and toasts.
 * Purchases are set up on the BackendServer at AppHost.PORT, and network failures come from
 * pointing one AppConfigCenter property at a closed port while a single step runs. The view
 * helpers search host.current, so it must name the screen that holds the view before they run.
 */
package com.obdera.cnedu.ebook.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.database.MoreAppDao;
import com.obdera.cnedu.ebook.app.database.UserDao;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.entity.User;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.ui.AboutActivity;
import com.obdera.cnedu.ebook.app.ui.AlreadyBuyBooksActivity;
import com.obdera.cnedu.ebook.app.ui.FeedbackActivity;
import com.obdera.cnedu.ebook.app.ui.LeadMajorActivity;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.app.ui.RegisterActivity;
import com.obdera.cnedu.ebook.app.ui.SettingMoreAppActivity;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.shelf.ui.NewSettingAct;
import com.obdera.frame.config.AppConfigCenter;
import com.obdera.lib.crypto.CryptoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import backend.BackendServer;

/** Accounts: register, log in, automatic login at the next start, log out, bought books, recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * JUnit builds a new test instance for every test, so each test gets its own host and
	 * host.current never carries over.
	 */
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test begins by preparing the device through AppHost.
		AppHost.device();
	}

	// ---- jobs ----

	@Test
	public void registerFromSubjectChoiceThenNextStartLogsInByItself() throws Exception {
		// Registration starts at the subject choice, which is reached through the splash and, on a
		// first start, the guide.
		toSubjectChoice();
		host.tap("lead_major_register");
		assertTrue(host.current instanceof RegisterActivity);
		// register() types the same password into both password fields, so the confirmation
		// matches and the submit goes through.
		register("i4reg", "pw1111");
		assertTrue(host.current instanceof MainActivity);
		assertTrue(PageExtra.isLogin());
		assertEquals("i4reg", PageExtra.getUserName());
		String uid = PageExtra.getUid();
		assertEquals(uid, AppSettings.getInstance().getUid());
		// The local user row keeps the password encrypted with AppConstants.value; decrypting it
		// gives back the typed password, which a later start can log in with.
		User user = new UserDao(host.current).getUser(uid);
		assertEquals("pw1111", CryptoUtil.decrypt(AppConstants.value, user.getPassword()));

		// Relaunching the splash after freshProcess stands for the next start, so the session
		// checked below must come from stored data, with a new non-empty session id.
		AppHost.freshProcess();
		host.launch(SplashActivity.class, null);
		assertTrue(PageExtra.isLogin());
		assertEquals(uid, PageExtra.getUid());
		assertFalse(PageExtra.getSid().isEmpty());
	}

	@Test
	public void loginFromMenuSyncsBoughtBooksAndReturnsToTheTabAsked() throws Exception {
		// The user must exist before the server can mark a book paid for its uid; 1020 is the book
		// looked for on the shelf below.
		String uid = registeredUser("i4buyer", "pw2222");
		BackendServer.start(AppHost.PORT).markPaid(uid, "1020");
		// Logging out first means the bought-books row on the main screen leads to LoginActivity
		// instead of the tab.
		logoutFromSettings();
		toMain();
		MainActivity main = (MainActivity) host.current;
		host.tap("setting_my_book_rl");
		assertTrue(host.current instanceof LoginActivity);
		// The Login broadcast count is taken before logging in, so the later assert checks for
		// exactly one more, whatever registration sent.
		int logins = broadcasts("com.obdera.cnedu.ebook.Login");
		login("i4buyer", "pw2222");
		// The login screen starts MainActivity rather than returning to it; passing that intent to
		// the same main instance lets the test read its tab.
		deliverToRunning(main);
		assertEquals("登录成功", toastText());
		assertTrue(PageExtra.isLogin());
		assertEquals(uid, PageExtra.getUid());
		assertEquals("i4buyer", PageExtra.getUserName());
		// Tab 4 is the tab behind the bought-books row; the logged-out test shows the same number
		// travelling to LoginActivity as the target_name extra.
		assertEquals(4, main.getCurrentTab());
		assertEquals(logins + 1, broadcasts("com.obdera.cnedu.ebook.Login"));
		BookShelfDao shelf = new BookShelfDao(main);
		// The bought books sync in the background, so the list is polled for up to 5000 ms before
		// it is read.
		assertTrue(AppHost.waitFor(() -> shelf.queryBoughtBooks(uid) != null, 5000));
		assertEquals("1020", shelf.queryBoughtBooks(uid).get(0).getBookId());
		assertTrue(shelf.isOnShelfForUser("1020", uid));
		// the next start logs in by itself with the account typed here
		AppHost.freshProcess();
		host.launch(SplashActivity.class, null);
		assertTrue(PageExtra.isLogin());
		assertEquals(uid, PageExtra.getUid());
	}

	@Test
	public void logoutFromSettingsClearsTheSessionAndShelfAndTheNextStartDoesNotLogIn() throws Exception {
		toMain();
		host.tap("setting_set");
		// Here registration starts from the settings screen's register row, not from the subject
		// choice.
		host.tap("register_account");
		register("i4out", "pw3333");
		assertTrue(PageExtra.isLogin());
		BookShelfDao shelf = new BookShelfDao(host.current);
		// The shelf query returns non-null for the logged-in uid, so the null for the empty uid
		// after logout shows the shelf was cleared.
		assertNotNull(shelf.queryShelfBooks(PageExtra.getUid()));
		logoutFromSettings();
		assertTrue(host.current instanceof LeadMajorActivity);
		assertFalse(PageExtra.isLogin());
		assertEquals("", PageExtra.getUid());
		assertEquals("", AppSettings.getInstance().getUid());
		assertNull(shelf.queryShelfBooks(""));
		// broadcasts() counts every Logout broadcast since the test began, so this also proves
		// registering sent none.
		assertEquals(1, broadcasts("com.obdera.cnedu.ebook.Logout"));
		AppHost.freshProcess();
		host.launch(SplashActivity.class, null);
		assertFalse(PageExtra.isLogin());
		assertTrue(host.current instanceof LeadMajorActivity);
	}

	@Test
	public void boughtBooksTabListsBooksWithExpiryAndTogglesTheShelf() throws Exception {
		// The user is registered through the app first, so the paid marks below attach to a uid
		// the app knows.
		String uid = registeredUser("i4tab", "pw4444");
		BackendServer.start(AppHost.PORT).markPaid(uid, "1021");
		BackendServer.start(AppHost.PORT).markPaid(uid, "1022");
		host.tap("setting_my_book_rl");
		MainActivity main = (MainActivity) host.current;
		assertEquals(4, main.getCurrentTab());
		ListView list = (ListView) view("already_buy_list");
		// Both the adapter count and the laid-out child count must reach one, because the row's
		// views are read through getChildAt(0).
		assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& list.getChildCount() == 1, 5000));
		View row = list.getChildAt(0);
		String expiry = ((TextView) row.findViewById(R.id.tv_is_see_over1)).getText().toString();
		// The label is a yyyy-MM-dd date followed by a fixed suffix; the label itself is the
		// assert message, so a failure shows what was there.
		assertTrue(expiry, expiry.matches("\\d{4}-\\d{2}-\\d{2}到期"));
		TextView state = (TextView) row.findViewById(R.id.tv_book_state_1);
		// The book id is read from the DAO rather than fixed in the test, because the test does
		// not fix which paid book the row shows.
		String bookId = new BookShelfDao(main).queryBoughtBooks(uid).get(0).getBookId();
		assertEquals("- 移出书架", state.getText().toString());
		// The state label toggles the shelf: the first click removes the book and flips the label,
		// and the second click below puts it back.
		state.performClick();
		host.settle();
		assertFalse(visibleOnShelf(uid, bookId));
		// The row is looked up again after the click, because the list may rebuild its child
		// views.
		assertEquals("+ 加入书架", ((TextView) list.getChildAt(0).findViewById(R.id.tv_book_state_1)).getText().toString());
		list.getChildAt(0).findViewById(R.id.tv_book_state_1).performClick();
		host.settle();
		assertTrue(visibleOnShelf(uid, bookId));
	}

	@Test
	public void boughtBooksTabLoggedOutOffersTheLogin() {
		toMain();
		MainActivity main = (MainActivity) host.current;
		// Switching straight to tab 4 skips the menu row, so the logged-out page shows its login
		// button.
		main.switchTab(4);
		host.settle();
		assertEquals(View.VISIBLE, view("already_buy_login").getVisibility());
		host.tap("already_buy_login");
		// The login button asks first in an AlertDialog; only its positive button opens
		// LoginActivity.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		assertTrue(host.current instanceof LoginActivity);
		// The target tab arrives as the int extra target_name; the default of 0 would mean the
		// extra was missing.
		assertEquals(4, host.current.getIntent().getIntExtra("target_name", 0));
	}

	@Test
	public void moreAppsFromMenuListsTheServerAppsAndOpensTheDownloadLink() {
		toMain();
		host.tap("setting_more");
		assertTrue(host.current instanceof SettingMoreAppActivity);
		ListView list = (ListView) view("more_app_list");
		assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1, 5000));
		assertEquals("考试题库", ((TextView) list.getChildAt(0).findViewById(R.id.tv_appname1)).getText().toString());
		// the server's icon (60x80) takes the place of the 48x48 stand-in
		ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.iv_appicon1);
		// The icon is replaced asynchronously, so its height is polled rather than read once.
		assertTrue(AppHost.waitFor(() -> icon.getDrawable().getIntrinsicHeight() == 80, 5000));
		icon.performClick();
		// Robolectric records started activities instead of running them, so the ACTION_VIEW
		// intent from the icon tap is read back from the application's queue.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1:18080/apps/exam-phone.apk", opened.getDataString());
	}

	@Test
	public void settingsRowsOpenLoginAboutAndFeedback() {
		toMain();
		host.tap("setting_set");
		Activity settings = host.current;
		for (String[] row : new String[][] { { "login_state", LoginActivity.class.getName() },
				{ "about_app_rl", AboutActivity.class.getName() },
				{ "feedback_rl", FeedbackActivity.class.getName() } }) {
			// Every row is tapped from the same settings screen, so host.current is reset to it
			// each time; otherwise the next id would be looked up on the screen the previous row
			// opened.
			host.current = settings;
			host.tap(row[0]);
			// The row's id is the failure message, naming the row that opened the wrong screen.
			assertEquals(row[0], row[1], host.current.getClass().getName());
		}
	}

	// ---- rules, branches, errors ----

	@Test
	public void loginAnswersWrongPasswordUnknownUserAndNetworkError() {
		toSubjectChoice();
		host.tap("lead_major_login");
		LoginActivity login = (LoginActivity) host.current;
		// A failed login leaves the user on the login screen, so the three attempts run one after
		// another on the same activity.
		login("test", "wrong");
		assertEquals("用户名或密码错误", toastText());
		login("nobody-i4", "123456");
		assertEquals("该用户不存在", toastText());
		// Only the memberapi host is closed, and only during this login, so even the valid
		// credentials end in the network message.
		unreachable("memberapi", () -> login("test", "123456"));
		assertEquals("登录失败，请检查网络", toastText());
		assertFalse(PageExtra.isLogin());
		assertSame(login, host.current);
		assertFalse(login.isFinishing());
	}

	@Test
	public void clearButtonsFollowTheTextAndEmptyTheirField() {
		toSubjectChoice();
		host.tap("lead_major_login");
		checkClear("login_account", "login_account_clear");
		checkClear("login_password", "login_password_clear");
		// The register screen is reached by a second pass from the splash to the subject choice.
		toSubjectChoice();
		host.tap("lead_major_register");
		checkClear("register_username", "register_username_clear");
		checkClear("register_password", "register_password_clear");
		checkClear("register_confirm", "register_confirm_clear");
		checkClear("register_email", "register_email_clear");
	}

	@Test
	public void aTakenNameIsToldByTheCheckThenByTheRegisterAnswer() {
		toSubjectChoice();
		host.tap("lead_major_register");
		RegisterActivity register = (RegisterActivity) host.current;
		EditText name = (EditText) view("register_username");
		name.setText("test");
		// leave() moves focus off the name field, which is when the name check runs.
		leave(name);
		assertEquals("用户名已被占用，请更换用户名", ShadowToast.getTextOfLatestToast());
		// Toasts are reset so that the null check below sees only what the free name produced.
		ShadowToast.reset();
		name.setText("i4free");
		leave(name);
		assertNull(ShadowToast.getTextOfLatestToast());
		// a taken name at submit: the register answer says so, the name check keeps quiet
		register("test", "pw5555");
		assertEquals("用户名已被占用，请更换用户名", toastText());
		assertSame(register, host.current);
		ShadowToast.reset();
		assertFalse(PageExtra.isLogin());
		name.setText("test");
		leave(name);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerWithoutPasswordIsRefused() {
		toSubjectChoice();
		host.tap("lead_major_register");
		// Both password fields are left empty, so the confirmation matches and only the missing
		// password can cause the refusal.
		register("i4nopw", "");
		assertEquals("用户名或密码错误", toastText());
		assertTrue(host.current instanceof RegisterActivity);
		assertFalse(PageExtra.isLogin());
	}

	@Test
	public void registerWithAMistypedConfirmationIsRefused() {
		toSubjectChoice();
		host.tap("lead_major_register");
		// The fields are typed one by one instead of through register(), so the confirmation can
		// differ from the password.
		type("register_username", "i4typo");
		type("register_password", "pw7777");
		type("register_confirm", "pw7778");
		type("register_email", "i4typo@example.com");
		host.tap("register_submit");
		assertTrue(host.current instanceof RegisterActivity);
		// A mismatch is reported as an error on the confirm field, not as a toast, and the
		// register screen stays.
		assertNotNull(((EditText) view("register_confirm")).getError());
		assertFalse(PageExtra.isLogin());
	}

	@Test
	public void aBoughtBookClosingTodayLeavesTheShelfAtLogin() throws Exception {
		String uid = registeredUser("i4today", "pw6666");
		BackendServer server = BackendServer.start(AppHost.PORT);
		server.markPaid(uid, "1023");
		// Book 1024's purchase closes on today's date, formatted yyyy-MM-dd in the default time
		// zone.
		server.addPurchase(uid, "1024", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		logoutFromSettings();
		host.tap("lead_major_login");
		login("i4today", "pw6666");
		host.settle();
		BookShelfDao shelf = new BookShelfDao(host.current);
		// Waiting for 1023 to appear shows the shelf sync has run; only after that does the
		// absence of 1024 mean anything.
		assertTrue(AppHost.waitFor(() -> shelf.isOnShelfForUser("1023", uid), 5000));
		host.settle();
		assertFalse(shelf.isOnShelfForUser("1024", uid));
	}

	@Test
	public void moreAppsWithoutServerShowTheStoredAppsOrATip() {
		// nothing stored yet: a tip
		unreachable("recommendhost", () -> toMain());
		Activity main = host.current;
		// the side menu's default app is fetched over https
		view("recommand_app_1").performClick();
		assertEquals("https://downloads.example/android/phone.apk", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		unreachable("recommendhost", () -> host.tap("setting_more"));
		assertEquals("获取推荐应用失败，请检查网络", toastText());
		// once the list was fetched, it is shown from the moreapp table
		host.current = main;
		host.tap("setting_more");
		MoreAppDao apps = new MoreAppDao(host.current);
		// Once the server is reachable, three apps end up in the moreapp table.
		assertTrue(AppHost.waitFor(() -> apps.getAllMoreApps() != null && apps.getAllMoreApps().size() == 3, 5000));
		host.current = main;
		// With the host closed again, the list must be built from the stored rows; one adapter row
		// is also what the list shows when the server answers.
		unreachable("recommendhost", () -> host.tap("setting_more"));
		ListView list = (ListView) view("more_app_list");
		assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
	}

	@Test
	public void recommendedAppInstalledIsOpened() {
		toMain();
		host.tap("setting_more");
		ListView list = (ListView) view("more_app_list");
		assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1, 5000));
		// an installed app is opened instead of its download link
		android.content.ComponentName installed = new android.content.ComponentName("com.example.course.video", "com.example.course.video.Main");
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installed);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installed, filter);
		list.getChildAt(0).findViewById(R.id.iv_appicon2).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.example.course.video", opened.getComponent().getPackageName());
	}

	// ---- helpers ----

	private void toSubjectChoice() {
		host.launch(SplashActivity.class, null);
		// The guide appears only on a first start, so it is tapped through only when it is shown.
		if (host.current instanceof com.obdera.cnedu.ebook.app.ui.GuideActivity)
			host.tap("guide_enter");
		assertTrue(host.current instanceof LeadMajorActivity);
	}

	private void toMain() {
		host.launch(SplashActivity.class, null);
		if (host.current instanceof com.obdera.cnedu.ebook.app.ui.GuideActivity)
			host.tap("guide_enter");
		// layout0 is the first subject; tapping it leads from the subject choice to the main
		// screen, while a start that already lands on main skips both taps.
		if (host.current instanceof LeadMajorActivity)
			host.tap("layout0");
		assertTrue(host.current instanceof MainActivity);
	}

	/** Registers through the app from the subject choice; returns the new uid. */
	private String registeredUser(String name, String password) {
		toSubjectChoice();
		host.tap("lead_major_register");
		register(name, password);
		assertTrue(PageExtra.isLogin());
		return PageExtra.getUid();
	}

	private void register(String name, String password) {
		type("register_username", name);
		type("register_password", password);
		type("register_confirm", password);
		type("register_email", name + "@example.com");
		host.tap("register_submit");
	}

	/** Types and submits, and waits for the answer's toast; the screen it opens is left to the caller. */
	private void login(String account, String password) {
		type("login_account", account);
		type("login_password", password);
		// The toast count is taken before the click, so the wait ends on the toast from this login
		// and not on an earlier one.
		int toasts = ShadowToast.shownToastCount();
		view("login_submit").performClick();
		assertTrue(AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts, 5000));
	}

	private void logoutFromSettings() {
		host.tap("setting_set");
		assertTrue(host.current instanceof NewSettingAct);
		host.tap("login_state");
		// android.R.id.button1 is the positive button of the logout confirmation.
		tapDialog(android.R.id.button1);
	}

	private void tapDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		host.settle();
	}

	/** As a singleTask MainActivity gets it: the intent the app started goes to the running one. */
	private void deliverToRunning(MainActivity main) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// onNewIntent is protected, so it is called through reflection.
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, next));
		host.current = main;
		host.settle();
	}

	/** Runs the step with the host in the setting unreachable (a closed port). */
	private static void unreachable(String key, Runnable step) {
		java.util.Properties config = AppConfigCenter.getInstance().getProperties();
		String value = config.getProperty(key);
		// The previous value is restored in finally, so later steps in the same test reach the
		// real host even if the step throws.
		config.setProperty(key, "http://127.0.0.1:1");
		try {
			step.run();
		} finally {
			config.setProperty(key, value);
		}
	}

	private void checkClear(String input, String clear) {
		type(input, "abc");
		// Typing text shows the clear button; tapping it empties the field and hides the button as
		// INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, view(clear).getVisibility());
		host.tap(clear);
		assertEquals("", ((EditText) view(input)).getText().toString());
		assertEquals(View.INVISIBLE, view(clear).getVisibility());
	}

	private void leave(EditText field) {
		field.requestFocus();
		// Focus moves to the field and then to register_password, so the field loses focus; this
		// works only on the register screen, where that view exists.
		view("register_password").requestFocus();
		host.settle();
	}

	private static int broadcasts(String action) {
		int n = 0;
		// Robolectric keeps every broadcast the application sent, so the count covers the whole
		// test so far.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				n++;
		return n;
	}

	private boolean visibleOnShelf(String uid, String bookId) {
		List<Book> books = new BookShelfDao(host.current).queryShelfBooks(uid);
		// Returns false both when the shelf query returns null and when the shelf lacks the book.
		if (books != null)
			for (Book b : books)
				if (bookId.equals(b.getBookId()))
					return true;
		return false;
	}

	private void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
	}

	private View view(String idName) {
		// The id name is resolved on host.current's resources and searched in its window, so the
		// view is found on whichever screen host.current names.
		int id = host.current.getResources().getIdentifier(idName, "id", host.current.getPackageName());
		return host.current.getWindow().getDecorView().findViewById(id);
	}

	private static String toastText() {
		// The app's toasts use their own layout, so the message is read from their tips_msg view;
		// plain toasts, like the name check's, are read with getTextOfLatestToast instead.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString();
	}
}
