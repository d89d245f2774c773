/*
 * Caches, for one page of the book, the stored range records of four types and answers which
 * record covers a given element and offset. Three lazily created instances live in static fields;
 * getInstance picks one by number, and getDefault shares the slot used for 2. load and loadAt fill
 * the lists from ReadRecordDao for currentIndex, after attachLabels has written page indices for
 * type-8 records. The find methods return the first covering record id, and the fill methods write
 * the last covering id into a NotePosition. compareVersions orders dash-separated element ids.
 */
package com.obdera.cnedu.ebook.read.data;

import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;

import java.util.ArrayList;
import java.util.List;

public class ReadNoteIndex {
	private static ReadNoteIndex instanceOne = null;
	private static ReadNoteIndex instanceDefault = null;
	private static ReadNoteIndex instanceThree = null;
	/**
	 * Empties the lists and resets currentIndex in each existing instance but keeps the instances
	 * themselves; faqs are left as they are. Because currentIndex becomes -1, the next loadAt with
	 * a valid position reloads.
	 */
	public static void clearAll() {
		if (instanceOne != null) {
			if (instanceOne.quotes != null) {
				instanceOne.quotes.clear();
			}
			if (instanceOne.notes != null) {
				instanceOne.notes.clear();
			}
			if (instanceOne.marks != null) {
				instanceOne.marks.clear();
			}
			if (instanceOne.bookmarks != null) {
				instanceOne.bookmarks.clear();
			}
			instanceOne.currentIndex = -1;
		}
		if (instanceDefault != null) {
			if (instanceDefault.quotes != null) {
				instanceDefault.quotes.clear();
			}
			if (instanceDefault.notes != null) {
				instanceDefault.notes.clear();
			}
			if (instanceDefault.marks != null) {
				instanceDefault.marks.clear();
			}
			if (instanceDefault.bookmarks != null) {
				instanceDefault.bookmarks.clear();
			}
			instanceDefault.currentIndex = -1;
		}
		if (instanceThree != null) {
			if (instanceThree.quotes != null) {
				instanceThree.quotes.clear();
			}
			if (instanceThree.notes != null) {
				instanceThree.notes.clear();
			}
			if (instanceThree.marks != null) {
				instanceThree.marks.clear();
			}
			if (instanceThree.bookmarks != null) {
				instanceThree.bookmarks.clear();
			}
			instanceThree.currentIndex = -1;
		}
	    
	}
	public static ReadNoteIndex getDefault() {
		if (instanceDefault == null) {
			instanceDefault = new ReadNoteIndex();
		}
		return instanceDefault;
	}

	public static ReadNoteIndex getInstance(int index) {
		ReadNoteIndex result = null;
		switch (index) {
		case 1: {
			if (ReadNoteIndex.instanceOne == null) {
				ReadNoteIndex.instanceOne = new ReadNoteIndex();
			}
			result = ReadNoteIndex.instanceOne;
		}
			break;
		case 2: {
			if (instanceDefault == null) {
				instanceDefault = new ReadNoteIndex();
			}
			result = instanceDefault;
		}
			break;
		case 3: {
			if (instanceThree == null) {
				instanceThree = new ReadNoteIndex();
			}
			result = instanceThree;
		}
			break;
		// Any number other than 1 to 3 returns the shared default without creating it, so the
		// result is null until getDefault or getInstance(2) has run.
		default: {
			result = instanceDefault;
		}
		}

		return result;
	}
	public int currentIndex = -1;
	public List<ActionRecord> quotes = new ArrayList<ActionRecord>();
	public List<ActionRecord> notes = new ArrayList<ActionRecord>();
	public List<ActionRecord> marks = new ArrayList<ActionRecord>();

	public List<ActionRecord> bookmarks = new ArrayList<ActionRecord>();

	public List<Faq> faqs = new ArrayList<Faq>();

	private ReadNoteIndex() {

	}

	/**
	 * Assigns the other instance's list references, so both instances then share the same lists
	 * and a change through one shows in the other; faqs are not taken.
	 */
	public void copyFrom(ReadNoteIndex instance) {
		this.currentIndex = instance.currentIndex;
		this.quotes = instance.quotes;
		this.notes = instance.notes;
		this.marks = instance.marks;
		this.bookmarks = instance.bookmarks;
	}

	/**
	 * Uses whatever currentIndex holds, including the initial -1. The type strings map to the
	 * fields as 4 quotes, 2 notes, 3 marks and 8 bookmarks.
	 */
	public void load(String bookid) {

		attachLabels(bookid, ReadActivity.versionId);
		quotes = new ReadRecordDao().queryPageActionRecords(bookid, currentIndex,
				ReadActivity.versionId, "4");
		notes = new ReadRecordDao().queryPageActionRecords(bookid, currentIndex,
				ReadActivity.versionId, "2");
		marks = new ReadRecordDao().queryPageActionRecords(bookid, currentIndex,
				ReadActivity.versionId, "3");
		bookmarks = new ReadRecordDao().queryPageActionRecords(bookid, currentIndex,
				ReadActivity.versionId, "8");

	}

	public void loadAt(String bookid, int currentPos) {
		// Nothing is queried when the position is unchanged. An out-of-range position is still
		// stored but the lists keep the previous page's records, and a later call with that same
		// position does nothing.
		if (currentPos != currentIndex) {
			if (currentPos >= 0 && currentPos < BookCatalog.getInstance().getPages().size()) {
				currentIndex = currentPos;
				attachLabels(bookid, ReadActivity.versionId);
				quotes = new ReadRecordDao().queryPageActionRecords(bookid,
						currentPos, ReadActivity.versionId, "4");
				notes = new ReadRecordDao().queryPageActionRecords(bookid,
						currentPos, ReadActivity.versionId, "2");
				marks = new ReadRecordDao().queryPageActionRecords(bookid,
						currentPos, ReadActivity.versionId, "3");
				bookmarks = new ReadRecordDao().queryPageActionRecords(bookid,
						currentPos, ReadActivity.versionId, "8");
			} else {
				currentIndex = currentPos;
			}
		}
	}

	/**
	 * For each type-8 record, the first FAQ linked by its recordId names the page: its sectionId,
	 * or its chapterId when the section is "0", is looked up in BookCatalog. A found index is
	 * saved back through updateActionPageIndex, and records without FAQs or with an unknown key
	 * are left unchanged.
	 */
	private void attachLabels(String bookid, String versionid) {
		String temp = "8";
		List<ActionRecord> actionRecords = new ReadRecordDao()
				.queryPageActionRecords(bookid, -1, versionid, temp);

		if (actionRecords != null) {
			for (ActionRecord ar : actionRecords) {
				List<Faq> faqlist = new ReadRecordDao()
						.queryFaqsByOid(ar.recordId);

				if (faqlist != null && faqlist.size() > 0) {
					String key = faqlist.get(0).getSectionId();
					if (key.equalsIgnoreCase("0")) {
						key = faqlist.get(0).getChapterId();
					}
					int tempIndex = BookCatalog.getInstance().indexOfPage(key);
					if (tempIndex != -1) {
						ar.pageIndex = tempIndex;
						new ReadRecordDao().updateActionPageIndex(ar);
					}

				}
			}

		}

	}

	public String findQuoteAt(String viewId, int p) {
		if (quotes != null) {
			for (ActionRecord ar : quotes) {
				// A record covers (viewId, p) in four cases: p is at or after the start offset in
				// its start element; p is at or before the end offset in its end element; the
				// element is ordered strictly between the two; or, for a one-element record, p
				// lies between both offsets inclusive. Example: a record from 3-1 offset 5 to 3-4
				// offset 2 covers 3-1 at 7 and 3-2 at any offset, but not 3-4 at 6.
				if ((ar.startId.equals(viewId) && ar.startOffset <= p && !ar.startId.equals(ar.endId))
						|| (ar.endId.equals(viewId) && ar.endOffset >= p && !ar.startId
								.equals(ar.endId))
						|| (compareVersions(ar.startId, viewId) < 0 && compareVersions(
								ar.endId, viewId) > 0)
						|| (ar.startId.equals(ar.endId) && ar.startId.equals(viewId)
								&& ar.startOffset <= p && ar.endId.equals(viewId) && ar.endOffset >= p)) {
					return ar.recordId;

				}

			}
		}
		return null;
	}

	public String findNoteAt(String viewId, int p) {
		if (notes != null) {
			for (ActionRecord ar : notes) {

				// Same covering test as findQuoteAt, applied to the notes list.
				if ((ar.startId.equals(viewId) && ar.startOffset <= p && !ar.startId.equals(ar.endId))
						|| (ar.endId.equals(viewId) && ar.endOffset >= p && !ar.startId
								.equals(ar.endId))
						|| (compareVersions(ar.startId, viewId) < 0 && compareVersions(
								ar.endId, viewId) > 0)
						|| (ar.startId.equals(ar.endId) && ar.startId.equals(viewId)
								&& ar.startOffset <= p && ar.endId.equals(viewId) && ar.endOffset >= p)) {
					return ar.recordId;

				}
			}
		}
		return null;
	}

	public String findMarkAt(String viewId, int p) {
		if (marks != null) {
			for (ActionRecord ar : marks) {

				if ((ar.startId.equals(viewId) && ar.startOffset <= p && !ar.startId.equals(ar.endId))
						|| (ar.endId.equals(viewId) && ar.endOffset >= p && !ar.startId
								.equals(ar.endId))
						|| (compareVersions(ar.startId, viewId) < 0 && compareVersions(
								ar.endId, viewId) > 0)
						|| (ar.startId.equals(ar.endId) && ar.startId.equals(viewId)
								&& ar.startOffset <= p && ar.endId.equals(viewId) && ar.endOffset >= p)) {
					return ar.recordId;

				}
			}
		}
		return null;
	}

	public String findBookmarkAt(String viewId, int p) {
		if (bookmarks != null) {
			for (ActionRecord ar : bookmarks) {

				if ((ar.startId.equals(viewId) && ar.startOffset <= p && !ar.startId.equals(ar.endId))
						|| (ar.endId.equals(viewId) && ar.endOffset >= p && !ar.startId
								.equals(ar.endId))
						|| (compareVersions(ar.startId, viewId) < 0 && compareVersions(
								ar.endId, viewId) > 0)
						|| (ar.startId.equals(ar.endId) && ar.startId.equals(viewId)
								&& ar.startOffset <= p && ar.endId.equals(viewId) && ar.endOffset >= p)) {
					return ar.recordId;

				}
			}
		}
		return null;
	}

	/**
	 * Compares element ids as integers at the first dash-separated part that differs; if one id's
	 * parts are a prefix of the other's, the shorter sorts first. Examples: "2-10" against "2-9"
	 * gives 1, and "2-3" against "2-3-1" gives -1. Differing parts must be numeric, or parseInt
	 * throws.
	 */
	public static int compareVersions(String v1, String v2) {

		if (!v1.equals(v2)) {
			String[] v1s = v1.split("-");
			String[] v2s = v2.split("-");

			for (int i = 0; i < v1s.length && i < v2s.length; i++) {
				if (!v1s[i].equals(v2s[i])) {
					return Integer.parseInt(v1s[i]) - Integer.parseInt(v2s[i]);

				}
			}
			return v1s.length - v2s.length;
		} else {
			return 0;
		}
	}

	public void fillQuote(NotePosition np) {
		if (quotes == null || np == null) {
			return;
		}
		for (ActionRecord ar : quotes) {

			// Unlike findQuoteAt the loop does not stop, so when several quotes cover the
			// position, np.lineMark ends with the last one in list order.
			if ((ar.startId.equals(np.elementId) && ar.startOffset <= np.offset && !ar.startId.equals(ar.endId))
					|| (ar.endId.equals(np.elementId) && ar.endOffset >= np.offset && !ar.startId
							.equals(ar.endId))
					|| (compareVersions(ar.startId, np.elementId) < 0 && compareVersions(
							ar.endId, np.elementId) > 0)
					|| (ar.startId.equals(ar.endId) && ar.startId.equals(np.elementId)
							&& ar.startOffset <= np.offset && ar.endId.equals(np.elementId) && ar.endOffset >= np.offset)) {

				np.lineMark = ar.recordId;

				if(np.elementId.equalsIgnoreCase(ar.endId)&&np.offset==ar.endOffset){
					// 位置正好落在该记录的结束处
					np.showLineIcon = true;
				}
			}
					
		}
	}

	public void fillNote(NotePosition np) {
		if (notes == null || np == null) {
			return;
		}
		for (ActionRecord ar : notes) {
			if ((ar.startId.equals(np.elementId) && ar.startOffset <= np.offset && !ar.startId.equals(ar.endId))
					|| (ar.endId.equals(np.elementId) && ar.endOffset >= np.offset && !ar.startId
							.equals(ar.endId))
					|| (compareVersions(ar.startId, np.elementId) < 0 && compareVersions(
							ar.endId, np.elementId) > 0)
					|| (ar.startId.equals(ar.endId) && ar.startId.equals(np.elementId)
							&& ar.startOffset <= np.offset && ar.endId.equals(np.elementId) && ar.endOffset >= np.offset)) {

				np.waveMark = ar.recordId;

			}
		}
	}

	public void fillMark(NotePosition np) {
		if (marks == null || np == null) {
			return;
		}
		for (ActionRecord ar : marks) {

			if ((ar.startId.equals(np.elementId) && ar.startOffset <= np.offset && !ar.startId.equals(ar.endId))
					|| (ar.endId.equals(np.elementId) && ar.endOffset >= np.offset && !ar.startId
							.equals(ar.endId))
					|| (compareVersions(ar.startId, np.elementId) < 0 && compareVersions(
							ar.endId, np.elementId) > 0)
					|| (ar.startId.equals(ar.endId) && ar.startId.equals(np.elementId)
							&& ar.startOffset <= np.offset && ar.endId.equals(np.elementId) && ar.endOffset >= np.offset)) {

				np.highlightMark = ar.recordId;

			}

		}
	}

	public void fillBookmark(NotePosition np) {
		if (bookmarks == null || np == null) {
			return;
		}
		for (ActionRecord ar : bookmarks) {

			if ((ar.startId.equals(np.elementId) && ar.startOffset <= np.offset && !ar.startId.equals(ar.endId))
					|| (ar.endId.equals(np.elementId) && ar.endOffset >= np.offset && !ar.startId
							.equals(ar.endId))
					|| (compareVersions(ar.startId, np.elementId) < 0 && compareVersions(
							ar.endId, np.elementId) > 0)
					|| (ar.startId.equals(ar.endId) && ar.startId.equals(np.elementId)
							&& ar.startOffset <= np.offset && ar.endId.equals(np.elementId) && ar.endOffset >= np.offset)) {

				// Bookmarks write the second-line fields, leaving lineMark from fillQuote
				// untouched.
				np.secondLineMark = ar.recordId;

				if(np.elementId.equalsIgnoreCase(ar.endId)&&np.offset==ar.endOffset){
					// 位置正好落在该记录的结束处
					np.showSecondLineIcon = true;
				}
			}

		}
	}

}
