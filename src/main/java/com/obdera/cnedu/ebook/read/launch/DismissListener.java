/*
 * Closes the shared DialogBuilder dialog for the launcher's context when the prompt's "否" button
 * is clicked.
 */
package com.obdera.cnedu.ebook.read.launch;

import android.view.View;

import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;

/**
 * 提示dialog监听器（点击“否”）
 * 
 */
class DismissListener implements View.OnClickListener {
	final MobileClassLauncher launcher;

	DismissListener(MobileClassLauncher ml) {
		launcher = ml;
	}

	@Override
	public void onClick(View view) {
		DialogBuilder.getInstance(launcher.context).dismiss();
	}

}
