/*
 * Handles a tap on a row of an ActionListPanel list and picks the action by the panel's mode.
 */
package com.obdera.cnedu.ebook.read.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.faq.ui.FaqDetailActivity;
import com.obdera.cnedu.ebook.read.data.Note;

class CatalogItemClickListener implements OnItemClickListener {

	final ActionListPanel owner;

	CatalogItemClickListener(ActionListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Mode 0 treats the list as FAQs: the row at position is cast to Faq and sent to
		// FaqDetailActivity as the extra "faq", opened for a result.
		if (owner.mode == 0) {
			Faq faq = (Faq) owner.faqs.get(position);
			Intent intent = new Intent(owner.context, FaqDetailActivity.class);
			intent.putExtra("faq", faq);
			((Activity) owner.context).startActivityForResult(intent,
					1987);
		} else {
			// Any other mode treats the list as notes: the tapped note goes to the panel's
			// listener with the value 1, and then the panel hides; the listener must be set or
			// this call throws NullPointerException.
			final Note note = (Note) owner.notes.get(position);
			owner.listener.onItemSelected(1, note);
			owner.hide();
		}
	}
}
