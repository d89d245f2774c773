/*
 * Click handler that sends taps on the message screen's back button to its onBackPressed
 * behaviour.
 */
package com.obdera.cnedu.ebook.jpush;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final MsgActivity activity;

	BackClickListener(MsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
