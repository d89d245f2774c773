package com.obdera.cnedu.ebook.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.dao.CartDao;
import com.obdera.cnedu.ebook.shopping.ui.BookListActivity;
import com.obdera.cnedu.ebook.shopping.ui.BookListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The store: browsing a course page by page, switching course, cart buttons, reading, details. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	@Test
	public void browsesACourseTwelveBooksAPageUntilNoMore() {
		openStore();
		assertEquals(12, books().getCount());
		assertEquals("会计基础", ((Book) books().getItem(0)).getBookName());
		loadMore();
		assertEquals(14, books().getCount());
		loadMore();
		assertEquals(14, books().getCount());
		assertEquals("没有更多书籍了", AppHost.tip());
	}

	@Test
	public void tipsWhenOfflineAndWhenTheServerFails() throws Exception {
		openShelf();
		AppHost.setOnline(false);
		host.tap("shelf_store");
		assertEquals("网络不给力，请检查网络连接", AppHost.tip());
		assertEquals(null, list().getAdapter());
		AppHost.setOnline(true);
		BackendServer.start(AppHost.PORT).stop();
		try {
			pager().setCurrentItem(1);
			host.settle();
			assertEquals("数据获取失败，请稍后重试", AppHost.tip());
		} finally {
			BackendServer.start(AppHost.PORT);
		}
	}

	@Test
	public void switchesCourseFromTheMenuAndBySwipingAndRemembersIt() {
		openStore();
		host.tap("open_major_menu");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.major_grid);
		grid.performItemClick(null, 1, 1);
		host.settle();
		assertFalse(popup.isShowing());
		assertEquals(1, pager().getCurrentItem());
		assertEquals("12", AppSettings.getInstance().getLeadMajorId());
		assertEquals("建设工程经济", ((Book) books().getItem(0)).getBookName());
		pager().setCurrentItem(2);
		host.settle();
		assertEquals("13", AppSettings.getInstance().getLeadMajorId());
		// the store opens again on the course last chosen
		host.launch(BookListActivity.class, null);
		assertEquals(2, pager().getCurrentItem());
		assertEquals("内科学", ((Book) books().getItem(0)).getBookName());
	}

	@Test
	public void putsABookInTheCart() {
		BookListActivity store = openStore();
		row(0).findViewById(R.id.bt_putShoppingCar).performClick();
		assertEquals("已加入购物车", AppHost.tip());
		host.settle();
		assertTrue(new CartDao(store).isInCart("1001"));
		assertEquals("1", ((TextView) store.findViewById(R.id.cart_count)).getText().toString());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.bt_alreadyInCar).getVisibility());
		assertEquals(View.GONE, row(0).findViewById(R.id.bt_putShoppingCar).getVisibility());
		row(0).findViewById(R.id.bt_alreadyInCar).performClick();
		assertEquals("该书已在购物车中", AppHost.tip());
		assertEquals(1, new CartDao(store).getCartItems().size());
	}

	@Test
	public void triesABookFromTheStoreInTheReader() {
		BookListActivity store = openStore();
		row(0).findViewById(R.id.bt_tryRead).performClick();
		Intent read = AppHost.nextActivity();
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1001", read.getStringExtra("bookId"));
		assertEquals("会计基础", read.getStringExtra("bookName"));
		assertFalse(read.getBooleanExtra("isBuy", true));
		assertTrue(AppHost.waitFor(() -> new BookShelfDao(store).isBookOnShelf("1001"), 5000));
	}

	@Test
	public void readsABoughtBookAndSaysItIsOnTheShelf() throws Exception {
		String uid = host.registerFromTheStart();
		BackendServer.start(AppHost.PORT).markPaid(uid, "1012");
		host.tap("shelf_store");
		BookListActivity store = (BookListActivity) host.current;
		View row = row(11);
		assertEquals(View.VISIBLE, row.findViewById(R.id.bt_purchased).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.bt_putShoppingCar).getVisibility());
		assertFalse(new BookShelfDao(store).isBookOnShelf("1012"));
		row.findViewById(R.id.bt_purchased).performClick();
		assertEquals("已加入书架", AppHost.tip());
		assertTrue(AppHost.waitFor(() -> new BookShelfDao(store).isBookOnShelf("1012"), 5000));
		row.findViewById(R.id.bt_Read).performClick();
		Intent read = AppHost.nextActivity();
		assertEquals("1012", read.getStringExtra("bookId"));
		assertTrue(read.getBooleanExtra("isBuy", false));
		assertTrue(AppHost.waitFor(() -> new BookShelfDao(store).isBookOnShelf("1012"), 5000));
	}

	@Test
	public void booksSoldInASetOrNotReadableOnlyGiveATip() {
		openStore();
		pager().setCurrentItem(4);
		host.settle();
		assertEquals("操作系统", ((Book) books().getItem(1)).getBookName());
		row(1).findViewById(R.id.bt_tryRead).performClick();
		assertEquals("该书属于套餐，暂不支持试读", AppHost.tip());
		row(2).findViewById(R.id.bt_tryRead).performClick();
		assertEquals("该书暂不支持阅读", AppHost.tip());
		assertEquals(null, AppHost.nextActivity());
	}

	// ---- helpers ----

	/** From the start: guide, first subject, shelf. */
	private void openShelf() {
		host.launch(SplashActivity.class, null);
		host.tap("guide_enter");
		host.tap("layout0");
	}

	private BookListActivity openStore() {
		openShelf();
		host.tap("shelf_store");
		return (BookListActivity) host.current;
	}

	private ViewPager pager() {
		return (ViewPager) host.current.findViewById(R.id.book_pager);
	}

	/** The row of the index-th book as laid out on screen (scrolled into view). */
	private View row(int index) {
		ListView list = list();
		int position = list.getHeaderViewsCount() + index;
		list.setSelection(position);
		host.settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The fragment of the course on show. */
	private BookListFragment page() {
		FragmentActivity a = (FragmentActivity) host.current;
		ViewPager pager = pager();
		CharSequence title = pager.getAdapter().getPageTitle(pager.getCurrentItem());
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof BookListFragment && title.equals(f.getArguments().getString("className")))
				return (BookListFragment) f;
		}
		throw new AssertionError("no page " + title);
	}

	private ListView list() {
		return (ListView) page().getView().findViewById(R.id.lv_book);
	}

	/** The store's rows, without the list's headers and footer. */
	private ListAdapter books() {
		return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
	}

	/** Taps the list's "more" footer, as a user does at the end of the list, and waits past the 2 s delay. */
	private void loadMore() {
		ListAdapter all = list().getAdapter();
		ViewGroup footer = (ViewGroup) all.getView(all.getCount() - 1, null, list());
		footer.getChildAt(0).performClick();
		AppHost.waitFor(() -> false, 3000);
		host.settle();
	}
}
