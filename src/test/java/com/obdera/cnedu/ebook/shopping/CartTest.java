/*
 * Robolectric tests fill the cart by tapping cart buttons on rows of the store's book list. They
 * then open HasSelectedActivity from the cart icon and check its rows, its total text and the ids
 * CartDao stores. The server check made when the cart opens is driven by marking books paid on
 * BackendServer for the registered user, or by stopping the server. A stopped server is started
 * again in a finally block, so later code still finds it running.
 */
package com.obdera.cnedu.ebook.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.LoginActivity;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.shopping.dao.CartDao;
import com.obdera.cnedu.ebook.shopping.ui.HasSelectedActivity;
import com.obdera.cnedu.ebook.shopping.ui.OrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The cart: its books and total, removing, the server check (codes 18, 19, 39), checking out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	@Test
	public void listsRemovesAndAsksToLogInBeforeCheckingOut() {
		openShelf();
		fillCartFromTheStore(0, 1, 2);
		host.tap("shopping_cart_iv");
		assertTrue(host.current instanceof HasSelectedActivity);
		assertEquals(3, list().getAdapter().getCount());
		// Three books total 105.00.
		assertEquals("共3本  合计：￥105.00", text(R.id.hasselect_total));
		host.tap("hasselect_edit");
		assertEquals("完成", text(R.id.hasselect_edit));
		row(1).findViewById(R.id.delete_but).performClick();
		host.settle();
		assertEquals(2, list().getAdapter().getCount());
		// 105.00 minus 70.00 puts the removed book 1002 at 35.00; with 1001 at 30.00, the
		// remaining 1003 comes to 40.00, which matches the later totals.
		assertEquals("共2本  合计：￥70.00", text(R.id.hasselect_total));
		// Ids are stored comma-joined in the order they were added, without the removed one.
		assertEquals("1001,1003", new CartDao(host.current).getBookIds());
		host.tap("hasselect_edit");
		// Tapping edit again leaves edit mode, and the label goes back to 删除.
		assertEquals("删除", text(R.id.hasselect_edit));
		// not logged in: to the login screen
		clickWithoutFollowing(R.id.hasselect_order);
		assertEquals("请先登录", AppHost.tip());
		assertEquals(LoginActivity.class.getName(), AppHost.nextActivity().getComponent().getClassName());
	}

	@Test
	public void theServerCheckDropsBoughtBooksThenChecksOut() throws Exception {
		String uid = host.registerFromTheStart();
		fillCartFromTheStore(0, 1);
		// The book is marked paid after it is put in the cart and before the cart opens, so the
		// check on opening sees 1002 as already bought.
		BackendServer.start(AppHost.PORT).markPaid(uid, "1002");
		host.tap("shopping_cart_iv");
		// The row is dropped only after the server replies, so the count is waited for for up to 5
		// s.
		assertTrue(AppHost.waitFor(() -> list().getAdapter().getCount() == 1, 5000));
		assertEquals("共1本  合计：￥30.00", text(R.id.hasselect_total));
		assertEquals("1001", new CartDao(host.current).getBookIds());
		clickWithoutFollowing(R.id.hasselect_order);
		Intent order = AppHost.nextActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		// The order receives the remaining cart ids as the comma-joined selectBooks extra.
		assertEquals("1001", order.getStringExtra("selectBooks"));
	}

	@Test
	public void aCartOfBoughtBooksIsClearedAndAFailedCheckKeepsTheCart() throws Exception {
		String uid = host.registerFromTheStart();
		fillCartFromTheStore(0);
		BackendServer.start(AppHost.PORT).markPaid(uid, "1001");
		host.tap("shopping_cart_iv");
		HasSelectedActivity cart = (HasSelectedActivity) host.current;
		// When every cart book is already bought, the cart screen finishes and CartDao is emptied.
		assertTrue(cart.isFinishing());
		assertEquals("购物车信息有误，已为您清空", AppHost.tip());
		assertEquals("", new CartDao(cart).getBookIds());

		// Puts 1003 straight into CartDao at 40.00, without the store screen.
		new CartDao(cart).addToCart("1003", "初级会计电算化", "40.00", "62.00", "");
		// With the server stopped, the check fails and the cart keeps its row and total.
		BackendServer.start(AppHost.PORT).stop();
		try {
			host.launch(HasSelectedActivity.class, null);
			assertEquals("数据获取失败，请稍后重试", AppHost.tip());
			assertEquals(1, list().getAdapter().getCount());
			assertEquals("共1本  合计：￥40.00", text(R.id.hasselect_total));
		} finally {
			// Starts the server again even if an assertion fails, so later code still finds it
			// running.
			BackendServer.start(AppHost.PORT);
		}
	}

	// ---- helpers ----

	private void openShelf() {
		host.launch(SplashActivity.class, null);
		host.tap("guide_enter");
		host.tap("layout0");
	}

	/** Opens the store from the shelf and puts the books of the given rows of the first course in the cart. */
	private void fillCartFromTheStore(int... rows) {
		host.tap("shelf_store");
		ListView books = (ListView) host.current.findViewById(R.id.lv_book);
		for (int index : rows) {
			// Data rows come after the headers; setSelection scrolls the row in, and subtracting
			// the first visible position gives its child index.
			int position = books.getHeaderViewsCount() + index;
			books.setSelection(position);
			host.settle();
			books.getChildAt(position - books.getFirstVisiblePosition()).findViewById(R.id.bt_putShoppingCar).performClick();
			host.settle();
		}
		// The cart badge must equal the number of rows passed, one per button tap.
		assertEquals(String.valueOf(rows.length), ((TextView) host.current.findViewById(R.id.cart_count)).getText().toString());
	}

	private ListView list() {
		return (ListView) host.current.findViewById(R.id.hasselect_list);
	}

	private View row(int index) {
		return list().getChildAt(index - list().getFirstVisiblePosition());
	}

	private String text(int id) {
		return ((TextView) host.current.findViewById(id)).getText().toString();
	}

	private void clickWithoutFollowing(int id) {
		// Only clicks; callers read the started activity from AppHost.nextActivity rather than
		// from host.current.
		host.current.findViewById(id).performClick();
	}
}
