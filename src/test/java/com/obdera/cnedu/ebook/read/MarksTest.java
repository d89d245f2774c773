/*
 * Checks bookmarks, highlights, wavy lines and notes in book 1024 by touching the ReadView as a
 * user would and reading the outcome back from ReadRecordDao, the list screens and a screenshot.
 * Text lines are located through the NotePosition rectangles that MarkManager keeps in its private
 * items list: lineRect groups them by top edge, select long-presses and drags across one line, and
 * tapMenu presses a button of the popup that follows. ReaderSteps does the opening, page taps and
 * result delivery. Native graphics mode makes the screenshot's pixels real enough to count
 * colours. Records are always queried with an empty first argument and the book id.
 */
package com.obdera.cnedu.ebook.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.read.data.MarkManager;
import com.obdera.cnedu.ebook.read.data.NotePosition;
import com.obdera.cnedu.ebook.read.data.ReadNoteIndex;
import com.obdera.cnedu.ebook.read.data.ReadRecordDao;
import com.obdera.cnedu.ebook.read.ui.BookmarkActivity;
import com.obdera.cnedu.ebook.read.ui.NoteListActivity;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.read.ui.SignListActivity;
import com.obdera.cnedu.ebook.read.view.ReadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Bookmarks, highlights and wavy lines, and notes in an open book (1024, opened from the shelf as
 * in ReaderTest): make them, list them, jump to one, delete; they stay after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarksTest {

	/**
	 * Shared with the steps below, so host.current set by either is seen by both.
	 */
	private final AppHost host = new AppHost();
	private final ReaderSteps steps = new ReaderSteps(host);

	@Before
	public void setUp() throws Exception {
		AppHost.device();
	}

	@Test
	public void bookmarkTogglesListsJumpsAndDeletes() {
		ReadActivity reader = openFromShelf();
		// A tap at 90% of the width turns to the next page, at 10% back, and in the middle it
		// shows the bars with the addmark button.
		steps.tapPage(reader, 0.9f);
		assertEquals(1, ReadView.getPageIndex());
		steps.tapPage(reader, 0.5f);
		// addmark toggles: the first tap adds a bookmark on this page, the second removes it, the
		// third adds it again so one bookmark stays for the list.
		host.tap("addmark");
		assertEquals("成功标记书签", ShadowToast.getTextOfLatestToast());
		host.tap("addmark");
		assertEquals("已取消书签", ShadowToast.getTextOfLatestToast());
		host.tap("addmark");
		// background() gives the resource id the button's drawable was created from, so its state
		// is compared with the highlighted and normal drawables; page 0 has no bookmark and shows
		// normal.
		assertEquals(R.drawable.btn_read_bookmarker_highlight, background(reader, R.id.addmark));
		steps.tapPage(reader, 0.1f);
		assertEquals(0, ReadView.getPageIndex());
		assertEquals(R.drawable.btn_read_bookmarker_normal, background(reader, R.id.addmark));
		steps.tapPage(reader, 0.5f);
		host.tap("bookmark");
		BookmarkActivity list = (BookmarkActivity) host.current;
		ListView rows = (ListView) list.findViewById(R.id.bookmark_list);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("第1章 数据结构概述", text(row, R.id.chapterName));
		assertTrue(text(row, R.id.content).length() > 0);
		// Clicking a row finishes the list; the shadowed reader does not get the result by itself,
		// so deliverResult hands it over before the page index is awaited.
		rows.performItemClick(row, 0, 0);
		assertTrue(list.isFinishing());
		steps.deliverResult(reader, list);
		assertTrue(AppHost.waitFor(() -> ReadView.getPageIndex() == 1, 10000));
		assertEquals(R.drawable.btn_read_bookmarker_highlight, background(reader, R.id.addmark));
		// delete from the list in edit mode
		steps.tapPage(reader, 0.5f);
		host.tap("bookmark");
		BookmarkActivity again = (BookmarkActivity) host.current;
		// right switches the list into edit mode, which makes each row's delete button usable.
		host.tap("right");
		ListView rows2 = (ListView) again.findViewById(R.id.bookmark_list);
		rows2.getAdapter().getView(0, null, rows2).findViewById(R.id.delete).performClick();
		assertEquals(0, rows2.getAdapter().getCount());
		assertEquals(View.VISIBLE, again.findViewById(R.id.no_data_lay).getVisibility());
		// The bookmark has to be gone from the store as well as from the list.
		assertTrue(new ReadRecordDao().queryBookmarks("", "1024").isEmpty());
	}

	@Test
	public void highlightAndWavyLineAreListedJumpedToAndDeleted() {
		ReadActivity reader = openFromShelf();
		select(reader, 1);
		tapMenu("high_btn");
		select(reader, 2);
		tapMenu("line_btn");
		assertEquals(1, new ReadRecordDao().queryBookComments("", "1024").size());
		assertEquals(1, new ReadRecordDao().queryBookHighlights("", "1024").size());
		// from chapter 2 the highlights list (bottom bar "favorites") has none in this chapter, one
		// in the book, and that one jumps back to chapter 1
		steps.jumpTo(reader, 1);
		// The chapter switch completes asynchronously, so both the html index and a ready page are
		// awaited.
		assertTrue(AppHost.waitFor(() -> ReadView.getHtmlIndex() == 1 && ReaderSteps.pageReady(reader), 10000));
		steps.tapPage(reader, 0.5f);
		host.tap("favorites");
		SignListActivity signs = (SignListActivity) host.current;
		assertEquals("本章高亮", text(signs, R.id.chapter));
		// The chapter tab lists only marks of the current chapter, so from chapter 2 it is empty
		// and shows no_data_lay, while the all tab holds the one from chapter 1.
		assertEquals(0, listCount(signs, R.id.chapter_list));
		assertEquals(View.VISIBLE, signs.findViewById(R.id.no_data_lay).getVisibility());
		host.tap("all");
		assertEquals(1, listCount(signs, R.id.all_list));
		ListView all = (ListView) signs.findViewById(R.id.all_list);
		all.getAdapter().getView(0, null, all).findViewById(R.id.item_root).performClick();
		// Clicking the row's item_root finishes the screen, and its delivered result moves the
		// reader to page 0 of chapter 1.
		assertTrue(signs.isFinishing());
		steps.deliverResult(reader, signs);
		assertTrue(AppHost.waitFor(() -> ReadView.getHtmlIndex() == 0 && ReaderSteps.pageReady(reader), 10000));
		assertEquals(0, ReadView.getPageIndex());
		// the wavy lines list (bottom bar "sign"), delete there
		steps.tapPage(reader, 0.5f);
		host.tap("sign");
		SignListActivity waves = (SignListActivity) host.current;
		assertEquals("本章波浪线", text(waves, R.id.chapter));
		host.tap("right");
		ListView chapter = (ListView) waves.findViewById(R.id.chapter_list);
		chapter.getAdapter().getView(0, null, chapter).findViewById(R.id.delete).performClick();
		assertEquals(0, listCount(waves, R.id.chapter_list));
		// Deleting from the wavy lines list empties queryBookHighlights.
		assertTrue(new ReadRecordDao().queryBookHighlights("", "1024").isEmpty());
		host.tap("back");
		// back finishes the list, but its result still has to be delivered so that host.current
		// returns to the reader.
		steps.deliverResult(reader, waves);
		// a tap on the highlight offers to delete it
		tapOnMark(reader, 1);
		tapMenu("delete_high");
		assertTrue(new ReadRecordDao().queryBookComments("", "1024").isEmpty());
	}

	@Test
	public void notesAreWrittenOpenedEditedListedAndDeleted() {
		ReadActivity reader = openFromShelf();
		select(reader, 1);
		tapMenu("note_btn");
		((EditText) reader.findViewById(R.id.content_edit)).setText("  ");
		host.tap("edit");
		assertEquals("请输入笔记内容", ShadowToast.getTextOfLatestToast());
		((EditText) reader.findViewById(R.id.content_edit)).setText("第一条笔记");
		host.tap("edit");
		assertEquals(1, new ReadRecordDao().queryBookNotes("", "1024").size());
		// one note on the line opens it; edit it
		tapOnMark(reader, 1);
		tapMenu("look_note");
		// With a single note on the line, look_note shows it directly in the content view.
		assertEquals("第一条笔记", text(reader, R.id.content));
		// The first edit tap turns the shown note into an editor; the second saves the new text
		// over the same record.
		host.tap("edit");
		((EditText) reader.findViewById(R.id.content_edit)).setText("改过的笔记");
		host.tap("edit");
		assertEquals("改过的笔记", new ReadRecordDao().queryBookNotes("", "1024").get(0).noteContent);
		// a second note on the same line: the list of both
		select(reader, 1);
		tapMenu("note_btn");
		((EditText) reader.findViewById(R.id.content_edit)).setText("第二条笔记");
		host.tap("edit");
		tapOnMark(reader, 1);
		tapMenu("look_note");
		ListView panel = (ListView) reader.findViewById(R.id.list_action);
		assertEquals(2, panel.getAdapter().getCount());
		panel.performItemClick(panel.getAdapter().getView(1, null, panel), 1, 1);
		// delete the shown one
		String deleted = text(reader, R.id.content);
		host.tap("delete");
		assertEquals(1, new ReadRecordDao().queryBookNotes("", "1024").size());
		// the note list: chapter and book tabs, edit mode, jump
		steps.tapPage(reader, 0.9f);
		steps.tapPage(reader, 0.5f);
		host.tap("note");
		NoteListActivity notes = (NoteListActivity) host.current;
		assertEquals(1, listCount(notes, R.id.chapter_list));
		ListView chapterRows = (ListView) notes.findViewById(R.id.chapter_list);
		View noteRow = chapterRows.getAdapter().getView(0, null, chapterRows);
		// Removing the deleted text from both notes' texts joined leaves the other one; deleting
		// the second leaves the edited first.
		assertEquals("改过的笔记第二条笔记".replace(deleted, ""), text(noteRow, R.id.note_content));
		assertTrue(text(noteRow, R.id.note_choose_text).startsWith("数据结构是"));
		host.tap("all");
		assertEquals(1, listCount(notes, R.id.all_list));
		ListView all = (ListView) notes.findViewById(R.id.all_list);
		all.getAdapter().getView(0, null, all).findViewById(R.id.item_root).performClick();
		steps.deliverResult(reader, notes);
		// The all-tab jump returns the reader to page 0, where the notes are.
		assertTrue(AppHost.waitFor(() -> ReadView.getPageIndex() == 0, 10000));
		steps.tapPage(reader, 0.5f);
		host.tap("note");
		NoteListActivity again = (NoteListActivity) host.current;
		host.tap("right");
		ListView chapter = (ListView) again.findViewById(R.id.chapter_list);
		chapter.getAdapter().getView(0, null, chapter).findViewById(R.id.delete).performClick();
		assertEquals(0, listCount(again, R.id.chapter_list));
		assertEquals(View.VISIBLE, again.findViewById(R.id.no_data_lay).getVisibility());
		assertTrue(new ReadRecordDao().queryBookNotes("", "1024").isEmpty());
	}

	@Test
	public void marksAndNotesStayAfterARestartAndShowOnThePage() throws Exception {
		ReadActivity reader = openFromShelf();
		select(reader, 1);
		tapMenu("high_btn");
		select(reader, 2);
		tapMenu("line_btn");
		select(reader, 3);
		tapMenu("note_btn");
		((EditText) reader.findViewById(R.id.content_edit)).setText("留下的笔记");
		host.tap("edit");
		// Finishing the reader and starting a fresh process simulates a restart; ReadNoteIndex and
		// MarkManager are cleared explicitly so the marks can only come back from storage.
		reader.finish();
		// a new process: the app's statics start empty
		AppHost.freshProcess();
		ReadNoteIndex.clearAll();
		MarkManager.clearAll();
		ReadActivity again = openFromShelf();
		assertNotNull(markOn(3, 1));
		assertNotNull(markOn(2, 2));
		assertNotNull(markOn(4, 3));
		tapOnMark(again, 3);
		tapMenu("look_note");
		assertEquals("留下的笔记", text(again, R.id.content));
		host.tap("cancel");
		host.screenshot("target/marks.png");
		// Decoded from the written file so pixels can be counted; read_view's location in the
		// window then moves line rectangles into screenshot coordinates.
		Bitmap shot = BitmapFactory.decodeFile("target/marks.png");
		int[] at = new int[2];
		again.findViewById(R.id.read_view).getLocationInWindow(at);
		// the highlight's blue over the first marked line, the wave's red under the second
		Rect high = lineRect(1);
		high.offset(at[0], at[1]);
		// More than a third of the first line's area must be highlight blue, and none of it wave
		// red.
		assertTrue(count(shot, high, 0) > high.width() * high.height() / 3);
		assertEquals(0, count(shot, high, 1));
		Rect wave = lineRect(2);
		wave.offset(at[0], at[1]);
		// The wave lies below the line: a 16-pixel band under its bottom must hold more red pixels
		// than the line is wide, while the line itself has no blue.
		assertTrue(count(shot, new Rect(wave.left, wave.bottom, wave.right, wave.bottom + 16), 1) > wave.width());
		assertEquals(0, count(shot, wave, 0));
	}

	// ---- helpers ----

	/** From the start: the subject with book 1024, then its cover on the shelf; the guide closed. */
	private ReadActivity openFromShelf() {
		ReadActivity reader = steps.openFromShelf("1024");
		// The first-run guide overlay is only present on some opens, so it is dismissed just when
		// found.
		if (reader.findViewById(R.id.read_guide) != null) {
			host.tap("read_guide");
		}
		return reader;
	}

	@SuppressWarnings("unchecked")
	private static List<NotePosition> positions() {
		try {
			// Reads MarkManager's private items list by reflection; if the field is missing, the
			// test fails with an IllegalStateException.
			java.lang.reflect.Field f = MarkManager.class.getDeclaredField("items");
			f.setAccessible(true);
			return (List<NotePosition>) f.get(MarkManager.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The span of the n-th text line (0 = first) on the page. */
	private static Rect lineRect(int line) {
		Rect out = null;
		int top = Integer.MIN_VALUE, n = -1;
		for (NotePosition p : positions()) {
			// Relies on positions being in reading order: each new top value begins a new line,
			// and the walk stops once past the wanted one.
			if (p.rect.top != top) {
				top = p.rect.top;
				n++;
				if (n > line) {
					break;
				}
			}
			// Every rectangle on the wanted line is unioned into its span, e.g. characters
			// spanning 10–20 and 20–30 at the same top give 10–30; a line past the last gives
			// null.
			if (n == line) {
				if (out == null) {
					out = new Rect(p.rect);
				} else {
					out.union(p.rect);
				}
			}
		}
		return out;
	}

	/** The id of the mark of the type on the first character of the line, or null. */
	private static String markOn(int type, int line) {
		Rect r = lineRect(line);
		for (NotePosition p : positions()) {
			// Only the position at the line's top-left corner, its first character, is asked for
			// the record key of that type.
			if (p.rect.top == r.top && p.rect.left == r.left) {
				return p.getRecordKey(type);
			}
		}
		return null;
	}

	/** Long-presses the start of the line, then drags the end handle to its end: the menu shows. */
	private void select(Activity reader, int line) {
		View page = reader.findViewById(R.id.read_view);
		Rect r = lineRect(line);
		long t = SystemClock.uptimeMillis();
		// Down 2 px inside the line's left edge, then the looper is advanced 700 ms so the long
		// press fires, before the move drags the end handle 2 px inside the right edge and the up
		// ends it.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.left + 2, r.centerY(), 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, r.right - 2, r.centerY(), 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, r.right - 2, r.centerY(), 0));
		host.settle();
		// A selection must exist before a menu button is tapped.
		assertTrue(MarkManager.getInstance().hasSelection());
	}

	private void tapOnMark(Activity reader, int line) {
		Rect r = lineRect(line);
		steps.touch(reader.findViewById(R.id.read_view), r.centerX(), r.centerY());
	}

	/** Taps a button of the reader's popup menu. */
	private void tapMenu(String idName) {
		// The application's latest popup window is the reader's menu; the button is looked up by
		// resource name and must be visible before it is clicked.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		View button = menu.getContentView().findViewById(
				host.current.getResources().getIdentifier(idName, "id", host.current.getPackageName()));
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		host.settle();
	}

	/** Pixels in the rectangle of the highlight's blue over the page (kind 0) or of the wave's red (kind 1). */
	private static int count(Bitmap shot, Rect r, int kind) {
		int n = 0;
		// Bounds are clipped to the bitmap, so a rectangle partly off the shot counts only its
		// inside part.
		for (int y = Math.max(0, r.top); y < Math.min(shot.getHeight(), r.bottom); y++) {
			for (int x = Math.max(0, r.left); x < Math.min(shot.getWidth(), r.right); x++) {
				// Red and blue bytes of the ARGB pixel: kind 0 counts blue more than 60 above red,
				// kind 1 red more than 100 above blue. E.g. 0xFF3366CC has red 51 and blue 204, a
				// difference of 153, so it counts as blue.
				int c = shot.getPixel(x, y), red = (c >> 16) & 0xff, blue = c & 0xff;
				if (kind == 0 ? blue - red > 60 : red - blue > 100) {
					n++;
				}
			}
		}
		return n;
	}

	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static int listCount(Activity a, int id) {
		ListAdapter adapter = ((ListView) a.findViewById(id)).getAdapter();
		return adapter.getCount();
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	private static String text(View v) {
		// A hidden view reads as the empty string, so text on a hidden view never matches an
		// expected value.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
	}
}
