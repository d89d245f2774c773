/*
 * Back-button handler for HasSelectedActivity. It dismisses any progress indicator, finishes the
 * host activity and plays a slide-out-to-the-right transition.
 */
package com.obdera.cnedu.ebook.shopping.ui;

import android.view.View;

import com.obdera.cnedu.ebook.R;

class HasSelectedBackClickListener implements View.OnClickListener {
	final HasSelectedActivity activity;

	HasSelectedBackClickListener(HasSelectedActivity hasSelectedActivity) {
		activity = hasSelectedActivity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissProgress();
		activity.host.finish();
		activity.host.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}
}
