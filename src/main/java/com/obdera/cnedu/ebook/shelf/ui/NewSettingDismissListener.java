/*
 * Click handler for a settings dialog button: it logs the user out through the settings screen,
 * then dismisses the dialog that DialogBuilder returns for that screen's context.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import android.content.Context;
import android.view.View;

import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;

class NewSettingDismissListener implements View.OnClickListener {

	private final NewSettingAct setting;

	NewSettingDismissListener(NewSettingAct setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View v) {
		setting.logout();
		DialogBuilder.getDialog((Context) setting.context).dismiss();
	}
}
