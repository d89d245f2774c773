/*
 * Handles a tap on a row's right slot by casting the adapter's context to LeadMajorActivity and
 * selecting the right item's id; the entry is fixed when getView builds the listener.
 */
package com.obdera.cnedu.ebook.app.adapter;

import android.view.View;

import com.obdera.cnedu.ebook.app.entity.LeadMajorItem;
import com.obdera.cnedu.ebook.app.ui.LeadMajorActivity;

class LeadMajorRightClickListener implements View.OnClickListener {
	final LeadMajorAdapter adapter;
	private final LeadMajorItem major;

	LeadMajorRightClickListener(LeadMajorAdapter adapter, LeadMajorItem major) {
		this.adapter = adapter;
		this.major = major;
	}

	@Override
	public void onClick(View v) {
		LeadMajorActivity activity = (LeadMajorActivity) adapter.context;
		activity.selectMajor(major.getRight().getId());
	}
}
