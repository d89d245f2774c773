/*
 * Click handler for a dialog button: it exits the app through the activity, then dismisses the
 * dialog that DialogBuilder returns for that activity's activity field.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.view.View;

import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;

class BaseUiDismissListener implements View.OnClickListener {
	private final BaseUiActivity activity;

	BaseUiDismissListener(BaseUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitApp();
		DialogBuilder.getDialog(((BaseUiActivity) activity).activity).dismiss();
	}
}
