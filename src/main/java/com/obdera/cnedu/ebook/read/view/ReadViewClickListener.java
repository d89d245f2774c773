/*
 * Handles every button in the reading popups and picks the action by view id. Each click first
 * resets pendingAction. The ask, note and look-note branches return early. All other ids,
 * unmatched ones included, fall through to clear the mark selection, close popups, update view
 * state and redraw. Buttons that act on an existing mark carry its key as a String tag, which is
 * handed to noteIndex.
 */
package com.obdera.cnedu.ebook.read.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.ui.ReadBuyActivity;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.ui.FaqDetailActivity;
import com.obdera.cnedu.ebook.read.data.ActionRecord;
import com.obdera.cnedu.ebook.read.data.MarkManager;
import com.obdera.cnedu.ebook.read.data.Note;
import com.obdera.cnedu.ebook.read.data.ReadNoteIndex;
import com.obdera.cnedu.ebook.read.ui.ReadActivity;

import java.util.ArrayList;

class ReadViewClickListener implements View.OnClickListener {
    final ReadView readView;

    ReadViewClickListener(ReadView readView) {
        this.readView = readView;
    }

    @Override
    public void onClick(View v) {
        readView.pendingAction = 0;
        if (v.getId() == R.id.ask_btn) {
            // Asking needs the book bought. Otherwise the purchase screen starts for a result with
            // request code 1987, which the hosting Activity receives.
            if (ReadActivity.bookBought) {
                readView.closePopups();
                readView.callback.onAskClick();
            } else {
                Toast.makeText(readView.getContext(), R.string.please_buy_book, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(readView.getContext(), ReadBuyActivity.class);
                intent.putExtra("bookid", ReadActivity.bookId);
                ((Activity) readView.getContext()).startActivityForResult(intent, 1987);
            }
            return;
        } else if (v.getId() == R.id.note_btn) {
            readView.closePopups();
            readView.callback.openNoteEditor(0, "");
            return;
        } else if (v.getId() == R.id.high_btn) {
            // The high button creates a type 3 record in marks, and the line button below creates
            // a type 2 record in notes; SignShowView draws type 3 with a rectangle and type 2 with
            // the wave bitmap.
            ActionRecord n = MarkManager.getInstance().createNote(readView.getUid(),
                    3);
            n.selectedText = ReadView.selectedText;
            n.type = 3;
            ReadNoteIndex.getDefault().marks.add(n);
            readView.noteIndex.fillQuote(n);

        } else if (v.getId() == R.id.line_btn) {
            ActionRecord n = MarkManager.getInstance().createNote(readView.getUid(),
                    2);
            n.selectedText = ReadView.selectedText;
            n.type = 2;
            ReadNoteIndex.getDefault().notes.add(n);
            readView.noteIndex.fillQuote(n);

        } else if (v.getId() == R.id.look_faq) {
            readView.resetSelection();
            if (v.getTag() != null) {
                ArrayList<Faq> faqs = readView.noteIndex.findFaqs((String) v.getTag());
                if (faqs != null) {
                    // One FAQ opens its detail screen directly; any other count, zero included,
                    // goes to the list through showFaqs.
                    if (faqs.size() == 1) {
                        Intent intent = new Intent(readView.getContext(),
                                FaqDetailActivity.class);
                        intent.putExtra("faq", faqs.get(0));
                        readView.getContext().startActivity(intent);
                    } else
                        readView.callback.showFaqs(faqs);
                }
            }
        } else if (v.getId() == R.id.look_note) {
            readView.resetSelection();
            readView.closePopups();
            ArrayList<Note> notes = readView.noteIndex.load((String) v
                    .getTag());
            if (notes != null) {
                // Same rule as for FAQs: one note opens directly, and any other count, zero
                // included, is listed.
                if (notes.size() == 1)
                    readView.callback.openNote(1,
                            notes.get(0));
                else
                    readView.callback.showNotes(notes);
            }
            return;
        } else if (v.getId() == R.id.delete_high) {
            readView.resetSelection();
            if (v.getTag() != null) {
                readView.noteIndex.deleteAt((String) v.getTag());
            }
        } else if (v.getId() == R.id.delete_wave) {
            readView.resetSelection();
            if (v.getTag() != null) {
                readView.noteIndex.deleteAt((String) v.getTag());
            }

        } else if (v.getId() == R.id.del) {
            readView.resetSelection();
        }

        MarkManager.getInstance().clearSelection();
        readView.closePopups();
        readView.updateViewState();
        readView.invalidate();
    }
}
