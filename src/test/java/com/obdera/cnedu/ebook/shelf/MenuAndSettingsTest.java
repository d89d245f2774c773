/*
 * Checks the side menu's header and recommended apps, the settings screen's rows and the recharge
 * code's failure dialog, against the local backend and the push history provider. unreadPush
 * inserts a row with state 0 into the push content provider; both the menu badge and the settings
 * message count react to it. started polls Robolectric's record of started activities for up to 5
 * seconds and consumes the intent it returns, so each call yields the next launch.
 */
package com.obdera.cnedu.ebook.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.faq.prefs.FaqPrefs;
import com.obdera.cnedu.ebook.jpush.JPushHistoryContentProvider;
import com.obdera.cnedu.ebook.jpush.MsgActivity;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.shelf.ui.NewSettingAct;
import com.obdera.cnedu.ebook.shopping.ui.BookVerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** The side menu's header and recommended apps, the settings rows, the recharge-result dialog. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	private String text(int id) {
		return ((TextView) host.current.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null if no activity was started within 5 seconds.
	 */
	private Intent started() {
		Intent[] next = new Intent[1];
		AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
		return next[0];
	}

	private void unreadPush() {
		ContentValues v = new ContentValues();
		// Only date, state and title are set; state 0 is what the unread checks count.
		v.put("date", System.currentTimeMillis());
		v.put("state", 0);
		v.put("title", "新消息");
		RuntimeEnvironment.getApplication().getContentResolver().insert(JPushHistoryContentProvider.CONTENT_URI, v);
	}

	@Test
	public void menuHeaderShowsUserUnreadPushAndAnswerCount() {
		MainActivity main = host.toMain();
		// Logged out, the header shows the tap-to-login text and no message badge.
		assertEquals("点击登录", text(R.id.setting_user_info));
		assertEquals(View.GONE, main.findViewById(R.id.setting_has_msg).getVisibility());
		// a push arrives: the observer lights the badge
		unreadPush();
		assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.setting_has_msg).getVisibility() == View.VISIBLE, 3000));
		// logged in with 120 answers waiting, the header is read again when the menu comes back
		PageExtra.setLogin(true);
		PageExtra.setUserName("test");
		// 120 answers are stored; the header is expected to cap the count as '99+'.
		FaqPrefs.savePref(main, "faq_all_answer_count", "120");
		// Settings opens and its back arrow returns; onPause and onResume are then called by hand
		// so the menu header is read again. host.current is pointed back at main so text() reads
		// main's views.
		host.tap("setting_set");
		host.current.findViewById(R.id.head_left).performClick();
		host.current = main;
		ReflectionHelpers.callInstanceMethod(main, "onPause");
		ReflectionHelpers.callInstanceMethod(main, "onResume");
		AppHost.waitFor(() -> false, 300);
		assertEquals("test", text(R.id.setting_user_info));
		assertEquals("99+", text(R.id.faq_answer_count));
	}

	@Test
	public void recommendedAppsFillTheSlotsAndOpenTheirDownload() {
		host.toMain();
		// the top app by orderShow, under its recommendation name
		assertEquals("每日考试动态", text(R.id.recommand_app_1));
		host.current.findViewById(R.id.recommand_app_1).performClick();
		Intent open = started();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The recommended app opens its apk URL on the backend with ACTION_VIEW rather than an app
		// screen.
		assertTrue(open.getDataString().endsWith("/apps/news-daily.apk"));
		host.current.findViewById(R.id.setting_more).performClick();
		assertEquals("com.obdera.cnedu.ebook.app.ui.SettingMoreAppActivity", started().getComponent().getClassName());
	}

	@Test
	public void settingsToggleAutoCollectAndShowUnreadMessages() {
		host.toMain();
		unreadPush();
		unreadPush();
		host.tap("setting_set");
		assertTrue(host.current instanceof NewSettingAct);
		// Two unread pushes give a count of 2.
		assertEquals("2", text(R.id.msg_count));
		assertTrue(AppSettings.getInstance().isAutoCollectMistake());
		// The row and the checkbox both toggle the same setting: on by default, the row turns it
		// off, the checkbox turns it back on.
		host.current.findViewById(R.id.is_auto_collect_misq_rl).performClick();
		assertFalse(AppSettings.getInstance().isAutoCollectMistake());
		host.current.findViewById(R.id.is_auto_collect_misq).performClick();
		assertTrue(AppSettings.getInstance().isAutoCollectMistake());
		host.current.findViewById(R.id.msg_rl).performClick();
		assertEquals(MsgActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void checkForUpdatesAsksTheServer() throws Exception {
		host.toMain();
		host.tap("setting_set");
		AppHost.setOnline(false);
		host.current.findViewById(R.id.check_update_rl).performClick();
		// Offline, the check stops at the connect-first tip.
		assertEquals("请联网后再试!", ShadowToast.getTextOfLatestToast());
		AppHost.setOnline(true);
		host.current.findViewById(R.id.check_update_rl).performClick();
		assertTrue(AppHost.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));
		BackendServer server = BackendServer.start(AppHost.PORT);
		try {
			// Publishing release code 2 makes the next check report version 2.0; the finally
			// restores release 1 even if the assert fails.
			server.publishRelease(2, "2.0");
			host.current.findViewById(R.id.check_update_rl).performClick();
			assertTrue(AppHost.waitFor(() -> "发现新版本 2.0".equals(ShadowToast.getTextOfLatestToast()), 5000));
		} finally {
			server.publishRelease(1, "1.0");
		}
	}

	@Test
	public void rechargeResultDialogTellsFailureAndClearsTheCode() {
		// Logs in directly with uid 500001 instead of going through the login screen.
		PageExtra.setLogin(true);
		PageExtra.setUid("500001");
		BookVerifyActivity verify = host.launch(BookVerifyActivity.class, null);
		((EditText) verify.findViewById(R.id.verify_code)).setText("NOSUCH");
		verify.findViewById(R.id.verify_submit).performClick();
		assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.verifytextview) != null, 5000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("充值失败，请检查重试", ((TextView) dialog.findViewById(R.id.verifytextview)).getText().toString());
		// Dismissing the failure dialog clears the code field and leaves the verify screen open
		// for another try.
		dialog.findViewById(R.id.sumbitbutton).performClick();
		assertEquals("", ((EditText) verify.findViewById(R.id.verify_code)).getText().toString());
		assertFalse(verify.isFinishing());
	}
}
