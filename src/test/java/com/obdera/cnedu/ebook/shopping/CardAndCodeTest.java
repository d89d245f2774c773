/*
 * Robolectric tests run the book card and book code flows against a BackendServer on AppHost.PORT,
 * which each test seeds with a card or a code first. A card is entered on
 * BookCardValidateActivity, in some tests after a book is chosen in SelectBookActivity; the choice
 * is handed back through Robolectric's receiveResult. The tests then check the result screen's
 * texts and the purchase recorded for the user in BookShelfDao. Login gates are checked through
 * AppHost.tip and the LoginActivity intent.
 */
package com.obdera.cnedu.ebook.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.shopping.ui.BookCardValidateActivity;
import com.obdera.cnedu.ebook.shopping.ui.BookVerifyActivity;
import com.obdera.cnedu.ebook.shopping.ui.SelectBookActivity;
import com.obdera.cnedu.ebook.shopping.ui.ValidateResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Book cards (validate, choose a book, result screens, to the shelf) and book codes. */
@RunWith(RobolectricTestRunner.class)
public class CardAndCodeTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	@Test
	public void validatesACardForAChosenBookAndGoesToTheShelf() throws Exception {
		String uid = registerWithSubject();
		// nanoTime modulo 100000000 gives at most eight digits after the C, so each run seeds a
		// different card number.
		String card = "C" + System.nanoTime() % 100000000;
		// Seeds the card with password 8888; the tests enter that password for success and 0000
		// for the wrong-password case.
		BackendServer.start(AppHost.PORT).addCard(card, "8888", "");
		BookCardValidateActivity validate = chooseBook(1);
		// Row 1 of the choice list is the second book, and its name is echoed on the card screen.
		assertEquals("所选图书：财经法规与职业道德", ((TextView) validate.findViewById(R.id.card_book)).getText().toString());

		enterCard(card, "8888");
		host.tap("card_validate");
		assertTrue(host.current instanceof ValidateResultActivity);
		assertEquals("验证成功", text(R.id.tv_validate_desc1));
		assertEquals("图书已经添加到书架中", text(R.id.tv_validate_desc2));
		assertEquals("去书架", text(R.id.btn_retry));
		// Book 1002 is the book at row 1; the purchase is stored for this uid and is waited for
		// for up to 5 s.
		assertTrue(AppHost.waitFor(() -> new BookShelfDao(validate).isBoughtByUser(uid, "1002"), 5000));
		// After a success, the same button is labelled 去书架 and leads to the shelf.
		host.tap("btn_retry");
		assertTrue(host.current instanceof MainActivity);
		// the purchase is the server's: the card can't be used again
		host.launch(BookCardValidateActivity.class, null);
		enterCard(card, "8888");
		host.tap("card_validate");
		assertEquals("验证失败", text(R.id.tv_validate_desc1));
		assertEquals("该图书卡已使用", text(R.id.tv_validate_desc2));
	}

	@Test
	public void withNoSubjectTheBookChoiceListsTheFirstCourse() throws Exception {
		// With no subject chosen, the choice list shows the first course, where row 0 is book
		// 1001.
		String uid = host.registerFromTheStart();
		String card = "C" + System.nanoTime() % 100000000;
		BackendServer.start(AppHost.PORT).addCard(card, "8888", "");
		BookCardValidateActivity validate = chooseBook(0);
		enterCard(card, "8888");
		host.tap("card_validate");
		assertEquals("验证成功", text(R.id.tv_validate_desc1));
		assertTrue(AppHost.waitFor(() -> new BookShelfDao(validate).isBoughtByUser(uid, "1001"), 5000));
	}

	/** From the shelf to the book card screen, then its book choice (the course's card-usable books): the book at that row. */
	private BookCardValidateActivity chooseBook(int row) {
		host.tap("shelf_store");
		host.tap("book_card");
		BookCardValidateActivity validate = (BookCardValidateActivity) host.current;
		host.tap("card_book");
		SelectBookActivity select = (SelectBookActivity) host.current;
		ListView books = (ListView) select.findViewById(R.id.select_book_list);
		assertTrue(AppHost.waitFor(() -> books.getChildCount() > 0, 5000));
		// The wait only makes sure some rows are laid out; the adapter must hold all 10
		// card-usable books.
		assertEquals(10, books.getAdapter().getCount());
		// getChildAt(row) indexes laid-out children directly, so the chosen row must be visible
		// with nothing scrolled.
		books.getChildAt(row).findViewById(R.id.btn_select).performClick();
		assertTrue(select.isFinishing());
		// The select screen's result code and Intent are delivered to validate through
		// receiveResult, so validate handles the choice as a returned activity result.
		shadowOf(validate).receiveResult(new Intent(validate, SelectBookActivity.class), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		// The select screen is finishing, so host.current is pointed back at the card screen for
		// later taps.
		host.current = validate;
		return validate;
	}

	@Test
	public void cardFailuresShowTheirReasonAndRetryGoesBack() throws Exception {
		registerWithSubject();
		String card = "C" + System.nanoTime() % 100000000;
		BackendServer.start(AppHost.PORT).addCard(card, "8888", "");
		host.tap("shelf_store");
		host.tap("book_card");
		BookCardValidateActivity validate = (BookCardValidateActivity) host.current;
		// The correct number with the wrong password 0000 gives the 卡号或密码错误 reason.
		enterCard(card, "0000");
		host.tap("card_validate");
		assertEquals("验证失败", text(R.id.tv_validate_desc1));
		assertEquals("卡号或密码错误", text(R.id.tv_validate_desc2));
		assertEquals("重试", text(R.id.btn_retry));
		host.tap("btn_retry");
		// On failure, retry only finishes the result screen.
		assertTrue(host.current.isFinishing());
		// a card for a book of one's choice, with no book chosen
		host.current = validate;
		enterCard(card, "8888");
		host.tap("card_validate");
		assertEquals("请选择可以使用图书卡的图书", text(R.id.tv_validate_desc2));
	}

	@Test
	public void aCardNeedsALogin() {
		host.launch(SplashActivity.class, null);
		host.tap("guide_enter");
		host.tap("layout0");
		host.tap("shelf_store");
		host.tap("book_card");
		enterCard("123", "456");
		host.current.findViewById(R.id.card_validate).performClick();
		// The check needs no server: a guest's tap only shows the tip and starts LoginActivity.
		assertEquals("请先登录", AppHost.tip());
		assertEquals(LoginActivity.class.getName(), AppHost.nextActivity().getComponent().getClassName());
	}

	@Test
	public void verifiesABookCodeOnce() throws Exception {
		String uid = registerWithSubject();
		String code = "BV" + System.nanoTime() % 100000000;
		BackendServer.start(AppHost.PORT).addBookCode(code, "1005");
		host.tap("shelf_store");
		host.tap("book_code");
		BookVerifyActivity verify = (BookVerifyActivity) host.current;
		((EditText) verify.findViewById(R.id.verify_code)).setText(" " + code + " ");
		host.tap("verify_submit");
		assertEquals("学习卡充值成功", ((TextView) verifyDialog().findViewById(R.id.verifytextview)).getText().toString());
		// A book code adds its seeded book, 1005, to this user's shelf.
		assertTrue(AppHost.waitFor(() -> new BookShelfDao(verify).isBoughtByUser(uid, "1005"), 5000));
		// After a success the verify screen finishes itself; waited for up to 5 s.
		assertTrue(AppHost.waitFor(verify::isFinishing, 5000));

		// the same code a second time fails; the dialog's button clears the input
		BookVerifyActivity again = host.launch(BookVerifyActivity.class, null);
		((EditText) again.findViewById(R.id.verify_code)).setText(code);
		AppHost.waitFor(() -> false, 700);
		host.tap("verify_submit");
		Dialog dialog = verifyDialog();
		assertEquals("充值失败，请检查重试", ((TextView) dialog.findViewById(R.id.verifytextview)).getText().toString());
		dialog.findViewById(R.id.sumbitbutton).performClick();
		// On failure, the dialog's button empties the input and leaves the screen open for another
		// try.
		assertEquals("", ((EditText) again.findViewById(R.id.verify_code)).getText().toString());
		assertTrue(!again.isFinishing());
	}

	@Test
	public void aBookCodeNeedsALoginAndACode() {
		host.launch(SplashActivity.class, null);
		host.tap("guide_enter");
		host.tap("layout0");
		host.tap("shelf_store");
		host.tap("book_code");
		Activity verify = host.current;
		verify.findViewById(R.id.verify_submit).performClick();
		assertEquals("请先登录", AppHost.tip());
		assertEquals(LoginActivity.class.getName(), AppHost.nextActivity().getComponent().getClassName());
		// Sets the login state directly in PageExtra, so the second click passes the login gate
		// and reaches the empty-code check.
		PageExtra.setUid("500001");
		PageExtra.setLogin(true);
		AppHost.waitFor(() -> false, 700);
		verify.findViewById(R.id.verify_submit).performClick();
		assertEquals("请输入验证码", AppHost.tip());
	}

	// ---- helpers ----

	/** A new user from the start, then the next start, where the empty shelf asks for the subject first. */
	private String registerWithSubject() {
		String uid = host.registerFromTheStart();
		host.launch(SplashActivity.class, null);
		host.tap("layout0");
		return uid;
	}

	/** The last result dialog of a book code. */
	private static Dialog verifyDialog() {
		// Walks from the newest dialog to the oldest and returns the first one holding
		// verifytextview, so dialogs shown after the result dialog are skipped.
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(R.id.verifytextview) != null)
				return shown.get(i);
		}
		// Fails the test if no shown dialog has the result text view.
		throw new AssertionError("no result dialog");
	}

	private void enterCard(String number, String password) {
		((EditText) host.current.findViewById(R.id.card_number)).setText(number);
		((EditText) host.current.findViewById(R.id.card_password)).setText(password);
	}

	private String text(int id) {
		// Reads from host.current, so it follows whichever screen the last tap or reassignment
		// left current.
		return ((TextView) host.current.findViewById(id)).getText().toString();
	}
}
