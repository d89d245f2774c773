/*
 * Robolectric tests register a new account, open OrderActivity from the cart, from the buy prompt
 * or directly with a selectBooks extra, and submit the order. In the four pay tests, the first
 * attempt with each pay method ends in the unpaid dialog. The book is then marked paid on
 * BackendServer, and paying again leads to the completion dialog, the book recorded in
 * BookShelfDao and, in the balance test, a download recorded in DownloadDao. Dialog state comes
 * from ShadowDialog's latest dialog, and dialogText is null when nothing is showing.
 */
package com.obdera.cnedu.ebook.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.app.ui.RegisterActivity;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.ui.MainActivity;
import com.obdera.cnedu.ebook.shopping.dao.DownloadDao;
import com.obdera.cnedu.ebook.shopping.ui.OrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Order and pay: an order made from the cart or from the buy prompt, each pay method ending unpaid
 * with the retry dialog, and an order paid by the test's own call to the stand-in server going
 * through the success branch (books on the shelf, downloads queued).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * The unpaid prompt text that each pay-method test expects after its first attempt.
	 */
	private static final String UNPAID = "支付未完成，是否重新支付？";
	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	@Test
	public void orderFromTheCart() {
		// Each test registers under its own user name.
		startAndRegister("order_cart");
		host.tap("shelf_store");
		// The first laid-out row that has a cart button, which is the first book.
		View put = findInList(host.current.findViewById(R.id.lv_book), R.id.bt_putShoppingCar);
		put.performClick();
		host.settle();
		host.tap("shopping_cart_iv");
		host.tap("hasselect_order");
		assertTrue(host.current instanceof OrderActivity);
		assertTrue(host.texts().contains("共1本书"));
		host.tap("btn_submit_order");
		// Order lines appear only after the server replies, so they are waited for for up to 5 s;
		// the book costs 30.00.
		assertTrue(AppHost.waitFor(() -> host.texts().contains("会计基础  ￥30.00"), 5000));
		assertTrue(host.texts().contains("订单金额：￥30.00"));
		// A newly registered account has a balance of 0.00.
		assertTrue(host.texts().contains("账户余额：￥0.00"));
		assertEquals(View.VISIBLE, host.current.findViewById(R.id.ll_pay_methods).getVisibility());
	}

	@Test
	public void buyFromTheShelfPrompt() {
		startAndRegister("order_prompt");
		host.current.findViewById(R.id.book_0).performLongClick();
		Dialog actions = ShadowDialog.getLatestDialog();
		// The actions dialog's buy entry opens the buy prompt, whose buy button leads to the order
		// screen.
		actions.findViewById(R.id.bookbuy).performClick();
		host.settle();
		assertTrue(host.current instanceof ReadBuyActivity);
		host.tap("btn_buy");
		assertTrue(host.current instanceof OrderActivity);
		host.tap("btn_submit_order");
		assertTrue(AppHost.waitFor(() -> host.texts().contains("订单金额：￥30.00"), 10000));
	}

	@Test
	public void aGuestLogsInFromTheBuyPromptAndGoesOnToTheOrder() {
		host.launch(SplashActivity.class, null);
		host.tap("guide_enter");
		host.tap("layout0");
		// a chapter beyond the trial in the book's details asks to buy
		host.current.findViewById(R.id.book_0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bookdetail).performClick();
		host.settle();
		ExpandableListView catalog = (ExpandableListView) host.current.findViewById(R.id.details_catalog);
		assertTrue(AppHost.waitFor(() -> catalog.getExpandableListAdapter().getGroupCount() == 2, 5000));
		// Group 1 is the chapter beyond the trial, so tapping it opens the buy prompt instead of
		// the reader.
		int flat = catalog.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
		catalog.setSelection(flat);
		AppHost.waitFor(() -> false, 300);
		catalog.performItemClick(catalog.getChildAt(flat - catalog.getFirstVisiblePosition()), flat, catalog.getItemIdAtPosition(flat));
		host.settle();
		assertTrue(host.current instanceof ReadBuyActivity);
		// A guest's buy leads to the login screen, and a successful login goes on to the order for
		// book 1001.
		host.tap("btn_buy");
		((EditText) host.current.findViewById(R.id.login_account)).setText("test");
		((EditText) host.current.findViewById(R.id.login_password)).setText("123456");
		host.tap("login_submit");
		assertTrue(host.current instanceof OrderActivity);
		assertEquals("1001", host.current.getIntent().getStringExtra("selectBooks"));
		host.tap("btn_submit_order");
		assertTrue(AppHost.waitFor(() -> host.texts().contains("订单金额：￥30.00"), 10000));
	}

	@Test
	public void buyPromptNeedsLoginAndLeavesTheCallerItsPage() {
		host.launch(SplashActivity.class, null);
		// The prompt is launched directly, with the book id 1002 in the bookid extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadBuyActivity.class).putExtra("bookid", "1002");
		ReadBuyActivity prompt = host.launch(ReadBuyActivity.class, intent);
		host.tap("btn_buy");
		assertTrue(host.current instanceof LoginActivity);
		// The prompt's bookid is passed on to the login screen as selectBooks, so the order can
		// follow the login.
		assertEquals("1002", host.current.getIntent().getStringExtra("selectBooks"));
		assertTrue(prompt.isFinishing());
		// a reader waiting on 1987 gets no page to jump to
		assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
		ReadBuyActivity cancelled = host.launch(ReadBuyActivity.class, intent);
		// The cancel button also finishes the prompt.
		host.tap("btn_buy_cancel");
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void balancePayUnpaidThenPaidSavesBooksAndQueuesDownload() throws Exception {
		String uid = startAndRegister("order_cash");
		openOrder("1004");
		// Paying from the 0.00 balance leaves the order unpaid.
		host.tap("pay_wangxiao");
		assertEquals(UNPAID, dialogText());
		// 关闭 keeps the order to pay again with any method
		tapDialog(R.id.btn_dialog_right);
		// The right button (关闭) closes the dialog and keeps the order screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		host.tap("pay_wangxiao");
		assertEquals(UNPAID, dialogText());
		// The book is marked paid while the dialog is open, so the left button's retry finds the
		// order paid.
		BackendServer.start(AppHost.PORT).markPaid(uid, "1004");
		tapDialog(R.id.btn_dialog_left);
		assertTrue(AppHost.waitFor(() -> "购买完成，请到书架界面下载".equals(dialogText()), 10000));
		assertTrue(new BookShelfDao(host.current).isBoughtByUser(uid, "1004"));
		assertTrue(new DownloadDao(host.current).hasDownload("1004", uid));
		// The completion dialog's left button leads to the shelf.
		tapDialog(R.id.btn_dialog_left);
		assertTrue(host.current instanceof MainActivity);
	}

	@Test
	public void alipayUnpaidThenPaid() throws Exception {
		String uid = startAndRegister("order_alipay");
		openOrder("1005");
		host.tap("pay_zhifubao");
		// The Alipay branch shows the unpaid dialog later, so it is waited for instead of being
		// read at once.
		assertTrue(AppHost.waitFor(() -> UNPAID.equals(dialogText()), 5000));
		BackendServer.start(AppHost.PORT).markPaid(uid, "1005");
		tapDialog(R.id.btn_dialog_left);
		assertTrue(AppHost.waitFor(() -> "购买完成，请到书架界面下载".equals(dialogText()), 10000));
		assertTrue(new BookShelfDao(host.current).isBoughtByUser(uid, "1005"));
	}

	@Test
	public void unionPayUnpaidThenPaid() throws Exception {
		String uid = startAndRegister("order_union");
		openOrder("1006");
		host.tap("pay_yinlian");
		// Without the UnionPay plugin, a toast appears and the unpaid dialog follows.
		assertEquals("未安装银联支付控件", ShadowToast.getTextOfLatestToast());
		assertEquals(UNPAID, dialogText());
		BackendServer.start(AppHost.PORT).markPaid(uid, "1006");
		tapDialog(R.id.btn_dialog_left);
		assertTrue(AppHost.waitFor(() -> "购买完成，请到书架界面下载".equals(dialogText()), 10000));
		assertTrue(new BookShelfDao(host.current).isBoughtByUser(uid, "1006"));
	}

	@Test
	public void weixinPayUnpaidThenPaid() throws Exception {
		String uid = startAndRegister("order_weixin");
		openOrder("1007");
		host.tap("pay_weixin");
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertEquals(UNPAID, dialogText());
		// Here the dialog is closed and the pay button itself is tapped again, instead of the
		// dialog's retry.
		tapDialog(R.id.btn_dialog_right);
		BackendServer.start(AppHost.PORT).markPaid(uid, "1007");
		host.tap("pay_weixin");
		assertTrue(AppHost.waitFor(() -> "购买完成，请到书架界面下载".equals(dialogText()), 10000));
		assertTrue(new BookShelfDao(host.current).isBoughtByUser(uid, "1007"));
	}

	@Test
	public void orderFaultOffersRetryAndCancel() {
		startAndRegister("order_fault");
		// an order the server cannot make (no such book) fails; retry asks again, cancel closes the screen
		host.start(new Intent(host.current, OrderActivity.class).putExtra("selectBooks", "9999"));
		host.tap("btn_submit_order");
		// Book 9999 cannot be ordered, so submitting shows the retry dialog.
		assertEquals("获取订单失败，是否重试？", dialogText());
		tapDialog(R.id.btn_dialog_left);
		// Retry fails the same way and shows the same dialog again.
		assertEquals("获取订单失败，是否重试？", dialogText());
		Activity order = host.current;
		tapDialog(R.id.btn_dialog_right);
		// The right button closes the order screen.
		assertTrue(order.isFinishing());
	}

	@Test
	public void withoutLoginNothingIsOrdered() {
		host.launch(SplashActivity.class, null);
		host.start(new Intent(host.current, OrderActivity.class).putExtra("selectBooks", "1001"));
		host.tap("btn_submit_order");
		// A guest's submit shows no dialog and leaves the pay methods hidden.
		assertNull(dialogText());
		assertEquals(View.GONE, host.current.findViewById(R.id.ll_pay_methods).getVisibility());
	}

	/** The first start through the guide, then a new account registered in the app (logged in). */
	private String startAndRegister(String name) {
		host.launch(SplashActivity.class, null);
		host.tap("guide_enter");
		host.tap("layout0");
		RegisterActivity register = host.launch(RegisterActivity.class, null);
		((EditText) register.findViewById(R.id.register_username)).setText(name);
		((EditText) register.findViewById(R.id.register_password)).setText("123456");
		((EditText) register.findViewById(R.id.register_confirm)).setText("123456");
		host.tap("register_submit");
		assertTrue(host.current instanceof MainActivity);
		assertTrue(PageExtra.isLogin());
		// Registering logs the user in, and the uid is read from PageExtra for the server and DAO
		// checks.
		return PageExtra.getUid();
	}

	/** The order screen as the cart opens it, with the order made. */
	private void openOrder(String books) {
		host.start(new Intent(host.current, OrderActivity.class).putExtra("selectBooks", books));
		host.tap("btn_submit_order");
		// The pay methods become visible only once the order is made, so this confirms the order
		// exists.
		assertEquals(View.VISIBLE, host.current.findViewById(R.id.ll_pay_methods).getVisibility());
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when there is no dialog, when it is not showing, or when it has no message view,
		// such as the shelf's actions dialog.
		TextView message = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tv_dialog_message);
		return message == null ? null : message.getText().toString();
	}

	private void tapDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		// Settles after the click so that the dialog button's follow-up work runs before the next
		// check.
		host.settle();
	}

	private static View findInList(View list, int id) {
		ViewGroup group = (ViewGroup) list;
		// Scans only laid-out children and returns the first match; null if no row has the view.
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i).findViewById(id);
			if (v != null)
				return v;
		}
		return null;
	}
}
