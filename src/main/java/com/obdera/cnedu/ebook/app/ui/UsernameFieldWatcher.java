/*
 * Shows the username field's clear button while the field holds text and hides it when the field
 * is empty, checking after each edit completes.
 */
package com.obdera.cnedu.ebook.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UsernameFieldWatcher implements TextWatcher {

	private final RegisterActivity activity;

	UsernameFieldWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text hides the button with INVISIBLE, so it keeps its layout space. The isShown
		// checks skip a visibility change when the button already matches.
		if (s.length() == 0) {
			if (activity.usernameClear.isShown()) {
				activity.usernameClear.setVisibility(View.INVISIBLE);
			}
		} else {
			if (!activity.usernameClear.isShown()) {
				activity.usernameClear.setVisibility(View.VISIBLE);
			}
		}
	}
}
