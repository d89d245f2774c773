/*
 * Exercises MainActivity's tabs, its side menu with the login gate, and its back-key handling
 * under Robolectric. shown flushes pending fragment transactions and returns the fragment attached
 * in the content container, which each tab check compares against a fragment class. newIntent
 * calls the activity's onNewIntent through reflection, standing in for the system delivering an
 * intent to the running screen.
 */
package com.obdera.cnedu.ebook.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.AlreadyBuyBooksActivity;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamBookFragment;
import com.obdera.cnedu.ebook.faq.ui.FaqListFragment;
import com.obdera.cnedu.ebook.shelf.ui.BookshelfActivity;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.shelf.ui.NewSettingAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The main screen: tabs, the side menu with its login gate, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	private static Fragment shown(MainActivity main) {
		// Pending transactions run first, so a switch that was just requested is visible. The
		// first added, non-detached fragment in R.id.content wins; null when there is none.
		main.getSupportFragmentManager().executePendingTransactions();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.content && f.isAdded() && !f.isDetached()) {
				return f;
			}
		}
		return null;
	}

	private static void newIntent(MainActivity main, Intent intent) {
		// onNewIntent is protected, so ReflectionHelpers invokes it with the Intent parameter type
		// given explicitly.
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, intent));
	}

	@Test
	public void menuTabsAskForLoginThenSwitchByCode() {
		MainActivity main = host.toMain();
		// The main screen starts on tab 1, which shows the shelf.
		assertEquals(1, main.getCurrentTab());
		assertTrue(shown(main) instanceof BookshelfActivity);
		// logged out, the exam tab opens the login, which comes back to the main screen with its code
		host.tap("setting_my_exam_rl");
		assertTrue(host.current instanceof LoginActivity);
		// The login receives target_name 102; once the login finishes, the main screen maps that
		// code to tab 2 and the exam fragment, as asserted below.
		assertEquals(102, host.current.getIntent().getIntExtra("target_name", 0));
		((EditText) host.current.findViewById(R.id.login_account)).setText("test");
		((EditText) host.current.findViewById(R.id.login_password)).setText("123456");
		host.current.findViewById(R.id.login_submit).performClick();
		Intent[] back = new Intent[1];
		// Robolectric records the login's startActivity instead of running it; the one-slot array
		// lets the lambda hand the intent out.
		assertTrue(AppHost.waitFor(() -> (back[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
		assertEquals(MainActivity.class.getName(), back[0].getComponent().getClassName());
		newIntent(main, back[0]);
		assertEquals(2, main.getCurrentTab());
		assertTrue(shown(main) instanceof ExamBookFragment);
		// logged in, the menu switches at once
		main.findViewById(R.id.setting_my_faq_rl).performClick();
		assertTrue(shown(main) instanceof FaqListFragment);
		main.findViewById(R.id.setting_my_book_rl).performClick();
		assertTrue(shown(main) instanceof AlreadyBuyBooksActivity);
		// The purchased-books entry switches to tab 4.
		assertEquals(4, main.getCurrentTab());
		main.findViewById(R.id.setting_my_bookshelf_rl).performClick();
		assertTrue(shown(main) instanceof BookshelfActivity);
		// an intent with no target goes to the shelf
		main.switchTab(3);
		newIntent(main, new Intent(main, MainActivity.class));
		assertEquals(1, main.getCurrentTab());
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void settingsIconOpensSettings() {
		host.toMain();
		host.tap("setting_set");
		assertTrue(host.current instanceof NewSettingAct);
	}

	@Test
	public void backKeyAsksThenExitsOnlyOnConfirm() {
		MainActivity main = host.toMain();
		// With the menu closed, a back press opens a confirmation dialog instead of finishing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(android.R.id.button2).performClick(); // 取消
		assertFalse(dialog.isShowing());
		// Cancelling closes the dialog and the activity keeps running.
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(android.R.id.button1).performClick(); // 确定
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyWithMenuOpenClosesTheMenu() {
		MainActivity main = host.toMain();
		// With the menu open, back only closes it and never reaches the exit dialog.
		main.toggleMenu();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertFalse(main.isFinishing());
	}
}
