/*
 * Click handler that leaves the guide screen for LeadMajorActivity.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.content.Intent;
import android.view.View;

class GuideToLeadMajorListener implements View.OnClickListener {
	final GuideActivity activity;
	
	GuideToLeadMajorListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity, LeadMajorActivity.class);
		this.activity.startActivity(intent);
		// Finishing the guide takes it off the back stack, so Back from the next screen does not
		// return here.
		this.activity.finish();
    }
}
