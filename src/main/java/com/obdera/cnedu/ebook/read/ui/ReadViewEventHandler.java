/*
 * Forwards read view callbacks to the reading activity. Annotation taps show the note at the tap's
 * x, and a purchase check either opens the buy screen under request code 1987 or refreshes the
 * purchase state. Loaded FAQs and notes fill the side panel, and note and content changes go to
 * the annotation manager and refreshContent.
 */
package com.obdera.cnedu.ebook.read.ui;

import android.content.Intent;

import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.read.data.Note;
import com.obdera.cnedu.ebook.read.view.ReadView;

import java.util.ArrayList;

class ReadViewEventHandler implements ReadView.ReadViewCallback {
	ReadViewEventHandler(ReadActivity activity) {
		this.activity = activity;
	}

	final ReadActivity activity;

	@Override
	public void handleBack() {
		// Back toggles the bars: hidden bars are shown; otherwise an open side panel is closed and
		// the bars are hidden.
		if (activity.isBarsHidden()) {
			activity.showBars();
		} else {
			if (activity.sidePanel.isOpen()) {
				activity.sidePanel.close();
			}
			activity.hideBars();
		}
	}

	@Override
	public void onAnnotationTap(int tapX, Note note) {
		activity.annotationManager.showNote(note, tapX);
	}

	@Override
	public void onPurchaseCheck(boolean showBuy) {
		if (showBuy) {
			Intent intent = new Intent(activity, ReadBuyActivity.class);
			intent.putExtra("bookid", ReadActivity.bookId);
			activity.startActivityForResult(intent, 1987);
		} else {
			activity.refreshPurchaseState();
		}
	}

	@Override
	public void onContentChanged() {
		activity.refreshContent();
	}

	@Override
	public void onQuestionsLoaded(ArrayList<Faq> faqs) {
		activity.sidePanel.setQuestions(faqs);
	}

	@Override
	public void onAnnotationsLoaded(ArrayList<Note> annotations) {
		activity.sidePanel.setNotes(annotations);
	}

	@Override
	public void onNoteChanged(int delta, String xpath) {
		activity.annotationManager.updateNote(delta, xpath);
	}

}
