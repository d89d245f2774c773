package com.obdera.cnedu.ebook.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.AppHost;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppConstants;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.app.ui.SplashActivity;
import com.obdera.cnedu.ebook.read.data.BookCatalog;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;
import com.obdera.cnedu.ebook.read.util.DesCipher;
import com.obdera.cnedu.ebook.read.view.ReadView;
import com.obdera.cnedu.ebook.shelf.dao.BookShelfDao;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The steps of the reader tests: open a book, tap and turn its pages, jump through the catalogue. */
class ReaderSteps {

	private final AppHost host;

	ReaderSteps(AppHost host) {
		this.host = host;
	}

	/** From the start (guide seen): the third subject's shelf, then the book there; waits for its page. */
	ReadActivity openFromShelf(String bookId) {
		AppSettings.getInstance().setVersion(1);
		host.launch(SplashActivity.class, null);
		ListView majors = (ListView) host.current.findViewById(R.id.lead_major_list);
		if (majors != null) { // a shelf with books opens without the subject choice
			majors.getChildAt(2).findViewById(R.id.layout0).performClick();
			host.settle();
		}
		// the shelf's order: the latest updated first, as the shelf lists it
		int place = 0;
		while (!new BookShelfDao(host.current).queryShelfBooks(PageExtra.getUid()).get(place).getBookId().equals(bookId)) {
			place++;
		}
		ListView shelf = (ListView) host.current.findViewById(R.id.shelf_list);
		shelf.getChildAt(place / 2 + shelf.getHeaderViewsCount()).findViewById(place % 2 == 0 ? R.id.book_0 : R.id.book_1).performClick();
		host.settle();
		ReadActivity reader = (ReadActivity) host.current;
		assertEquals(bookId, ReadActivity.bookId);
		assertTrue(AppHost.waitFor(() -> pageReady(reader), 10000));
		return reader;
	}

	/** The reader on a book whose files are on the device, as its shelf row opens it; waits for its page. */
	ReadActivity openOnDevice(String bookId, boolean bought) {
		host.launch(ReadActivity.class, readIntent(bookId, bought));
		ReadActivity reader = (ReadActivity) host.current;
		assertTrue(AppHost.waitFor(() -> pageReady(reader), 10000));
		return reader;
	}

	static Intent readIntent(String bookId, boolean bought) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class);
		intent.putExtra("bookId", bookId);
		intent.putExtra("bookName", "书" + bookId);
		intent.putExtra("isBuy", bought);
		return intent;
	}

	/** A chapter of a bought book as the shelf's unzip leaves it: DES under the local key. */
	static void writeChapter(String bookId, String chapter, String html) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "ebook/books/" + bookId + "/htm/" + chapter + ".htm");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), DesCipher.encryptDes(html, AppConstants.value).getBytes(StandardCharsets.UTF_8));
	}

	/** Book 1024's three chapters on the device, bought. */
	static void bought1024OnDevice() throws Exception {
		for (String chapter : new String[] { "102401", "102402", "102403" }) {
			writeChapter("1024", chapter, AppHost.serverHtml(chapter));
		}
	}

	/** Opens the catalogue from the bottom bar and picks the chapter. */
	void jumpTo(ReadActivity reader, int chapter) {
		tapPage(reader, 0.5f);
		host.tap("catalog");
		Activity catalog = host.current;
		((ExpandableListView) catalog.findViewById(R.id.catalog_list)).expandGroup(chapter);
		deliverResult(reader, catalog);
	}

	/** Hands the finished screen's result to the reader, as going back to it does. */
	void deliverResult(ReadActivity reader, Activity finished) {
		shadowOf(reader).receiveResult(new Intent(reader, finished.getClass()), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		host.current = reader;
		host.settle();
	}

	static boolean pageReady(Activity reader) {
		TextView progress = (TextView) reader.findViewById(R.id.read_progress);
		return reader.findViewById(R.id.read_view).getVisibility() == View.VISIBLE
				&& BookCatalog.isPageReady(reader, ReadView.getHtmlIndex(), ReadView.getPageIndex())
				&& progress.getVisibility() == View.VISIBLE && progress.getText().length() > 0;
	}

	/** Taps the page at the fraction of its width, halfway down. */
	void tapPage(Activity reader, float x) {
		View page = reader.findViewById(R.id.read_view);
		touch(page, page.getWidth() * x, page.getHeight() / 2f);
		AppHost.waitFor(() -> false, 300);
		host.settle();
	}

	void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}
}
