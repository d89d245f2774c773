/*
 * Robolectric tests drive the book details screen through AppHost, which keeps the current
 * activity across taps. The screen is reached either from the first row of the store list or from
 * the shelf's long-press actions dialog. Catalogue groups are reached by turning a group index
 * into a flat list position, scrolling that position into view and then reading or clicking the
 * visible child. Activities that a tap starts are checked through the Intent returned by
 * AppHost.nextActivity.
 */
package com.obdera.cnedu.ebook.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.exam.ui.ExamPagerActivity;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.shelf.model.Book;
import com.obdera.cnedu.ebook.shopping.ui.BookDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book details: the book, alike books, description, catalogue, and chapters or exams opened from it. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {

	private final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// Runs before each test; both tests then start again from the splash screen through
		// openShelf.
		AppHost.device();
	}

	@Test
	public void showsDetailsFromAStoreRowAndOpensTheFreeChapterOrItsExam() {
		openShelf();
		host.tap("shelf_store");
		ListView list = (ListView) host.current.findViewById(R.id.lv_book);
		// A ListView's children are only the laid-out rows, so the header count minus the first
		// visible position gives the child index of data item 0; with one header and nothing
		// scrolled, that is child 1.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// The list's adapter is a HeaderViewListAdapter, so item 0 is read from the wrapped
		// adapter to skip the header rows.
		assertEquals("会计基础", ((Book) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0)).getBookName());
		row.findViewById(R.id.root_view).performClick();
		host.settle();
		assertTrue(host.current instanceof BookDetailsActivity);
		// All visible texts are joined with newlines, so the title and the author line can be
		// matched as one adjacent pair.
		String screen = String.join("\n", host.texts());
		assertTrue(screen, screen.contains("会计基础\n作者：王明"));
		assertTrue(screen, screen.contains("配套图书：财经法规与职业道德、初级会计电算化、初级会计实务、中级会计实务"));
		assertTrue(screen, screen.contains("《会计基础》是会计专业的核心教材，按考试大纲编写。"));
		assertTrue(screen, screen.contains("目录"));
		ExpandableListView catalog = catalog();
		assertEquals(2, catalog.getExpandableListAdapter().getGroupCount());
		// Only group 0 shows the free marker, and the trial/locked split used by both tests rests
		// on this.
		assertEquals(View.VISIBLE, group(0).findViewById(R.id.type_two_free).getVisibility());
		assertEquals(View.GONE, group(1).findViewById(R.id.type_two_free).getVisibility());

		// the free first chapter opens in the reader, its exam in the exam pager
		tapGroup(0);
		// The defaults passed to the getters (-1 for pageIndex, true for isBuy) differ from the
		// expected values, so a missing extra fails the assertion.
		Intent read = AppHost.nextActivity();
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1001", read.getStringExtra("bookId"));
		assertEquals(0, read.getIntExtra("pageIndex", -1));
		assertFalse(read.getBooleanExtra("isBuy", true));
		// The exam link sits inside the group row itself, so it is clicked on the view returned by
		// group(0).
		group(0).findViewById(R.id.exam_able_chapter).performClick();
		Intent exam = AppHost.nextActivity();
		assertEquals(ExamPagerActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("100101", exam.getStringExtra("chapterID"));
		assertEquals("1001", exam.getStringExtra("ebookID"));
		assertEquals(10, exam.getIntExtra("source_type", 0));
	}

	@Test
	public void chaptersAndExamsBeyondTheTrialAskToBuyFirst() {
		openDetailsFromTheShelf();
		tapGroup(1);
		// Even the locked chapter produces a toast before the buy prompt; the prompt reads the key
		// bookid in lower case, unlike the reader's bookId.
		assertEquals("请先购买", ShadowToast.getTextOfLatestToast());
		Intent buy = AppHost.nextActivity();
		assertEquals(ReadBuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("1001", buy.getStringExtra("bookid"));
		group(1).findViewById(R.id.exam_able_chapter).performClick();
		// The exam link of a locked chapter also leads to the buy prompt.
		assertEquals(ReadBuyActivity.class.getName(), AppHost.nextActivity().getComponent().getClassName());
	}

	// ---- helpers ----

	private void openShelf() {
		host.launch(SplashActivity.class, null);
		host.tap("guide_enter");
		host.tap("layout0");
	}

	/** The shelf's actions dialog (long press on the first book), "details". */
	private void openDetailsFromTheShelf() {
		openShelf();
		// A long press on the first shelf book opens the actions dialog, which is the latest
		// dialog in ShadowDialog.
		host.current.findViewById(R.id.book_0).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bookdetail).performClick();
		host.settle();
		assertTrue(host.current instanceof BookDetailsActivity);
		assertEquals("1001", ((BookDetailsActivity) host.current).getBookId());
		// Waits up to 5000 ms for both catalogue groups, because group() and tapGroup() read
		// children that exist only once the groups are filled.
		assertTrue(AppHost.waitFor(() -> catalog().getExpandableListAdapter().getGroupCount() == 2, 5000));
	}

	private ExpandableListView catalog() {
		return (ExpandableListView) host.current.findViewById(R.id.details_catalog);
	}

	private View group(int index) {
		ExpandableListView catalog = catalog();
		// Expanded groups push later groups down the flat list, so a group index is not a flat
		// position; if group 0 were expanded with 3 children, group 1 would sit at flat position
		// 4.
		int flat = catalog.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(index));
		catalog.setSelection(flat);
		// Because the condition never holds, this is a 300 ms pause that lets the list lay out
		// after setSelection; the false result is ignored.
		AppHost.waitFor(() -> false, 300);
		// The flat position minus the first visible position gives the child index among the
		// laid-out rows.
		return catalog.getChildAt(flat - catalog.getFirstVisiblePosition());
	}

	/** A tap on a catalogue group. */
	private void tapGroup(int index) {
		ExpandableListView catalog = catalog();
		int flat = catalog.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(index));
		// Passes the row view, its flat position and its item id, as a real tap on the list would;
		// group() scrolls the row into view first.
		catalog.performItemClick(group(index), flat, catalog.getItemIdAtPosition(flat));
	}
}
