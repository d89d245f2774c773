/*
 * Applies the theme a background button stands for, read from its tag, then refreshes the window's
 * selection and notifies its listener; clicking the current theme does nothing.
 */
package com.obdera.cnedu.ebook.read.view;

import android.view.View;

/**
 * 点击背景色
 */
class ThemeClickListener implements View.OnClickListener {
	final ReadSettingWindow owner;

	ThemeClickListener(ReadSettingWindow owner) {
		this.owner = owner;
	}


	@Override
	public void onClick(View v) {
		int newTheme = (Integer) v.getTag();
		if (newTheme != owner.readConfig.getReadTheme()) {
			owner.readConfig.setReadTheme(newTheme);
			owner.themeChanged = true;
			owner.refreshSelection();
			owner.notifySettingChanged();
		}
	}
}
