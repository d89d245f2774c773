/*
 * On the prompt's "是" button, opens a fixed APK download URI with ACTION_VIEW through
 * startActivityForResult with code 1987, then closes the dialog; the launcher's context must be an
 * Activity for the cast.
 */
package com.obdera.cnedu.ebook.read.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obdera.cnedu.ebook.view.dialog.DialogBuilder;

/**
 * 提示dialog监听器（点击“是”）
 * 
 */
class DownloadClickListener implements View.OnClickListener {
	final MobileClassLauncher launcher;

	DownloadClickListener(MobileClassLauncher ml) {
		launcher = ml;
	}

	@Override
	public void onClick(View view) {

		Uri uri = Uri
				.parse("https://apps.example/android/lesson-player.apk");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		((Activity) launcher.context).startActivityForResult(intent,
				1987);
		DialogBuilder.getInstance(launcher.context).dismiss();

	}

}
