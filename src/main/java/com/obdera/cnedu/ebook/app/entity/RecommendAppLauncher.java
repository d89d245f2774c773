/*
 * Opens a recommended app. setApp must be called before launch, which tries the installed app's
 * launch intent and falls back to viewing its download link; with neither, it returns silently.
 */
package com.obdera.cnedu.ebook.app.entity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开推荐应用：已安装则启动，否则打开下载地址
 */
public class RecommendAppLauncher {

	private Context context;
	private RecommendApp app;

	public RecommendAppLauncher(Context context) {
		this.context = context;
	}

	public void setApp(RecommendApp app) {
		this.app = app;
	}

	public void launch() {
		Intent intent = app.getPackageName() == null ? null
				: context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (intent == null) {
			if (app.getDownloadLink() == null)
				return;
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getDownloadLink()));
		}
		// The context may not be an Activity, and starting an activity from a non-Activity context
		// requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
