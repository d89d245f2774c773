/*
 * Handles a non-empty major list by saving it on a background thread that is given the splash
 * handler, then marking the class-type endpoint as updated. An empty or null list shows the
 * no-major tip instead.
 */
package com.obdera.cnedu.ebook.app.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.database.MajorSaveTask;
import com.obdera.cnedu.ebook.app.dialog.FileUtils;
import com.obdera.cnedu.ebook.app.entity.BookSection;

import java.util.List;

class SplashMajorListener implements Response.Listener<List<BookSection>> {

	final SplashActivity activity;

	SplashMajorListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(List<BookSection> info) {
		if (info != null && !info.isEmpty()) {
			Thread thread = new Thread(new MajorSaveTask(activity.activity,
					activity.handler, info));
			thread.start();
			// The update mark is set right away, not after the save completes.
			com.obdera.frame.cache.UpdateTime.markUpdated("/newApi/bookshop/getClassType.shtm");
		} else {
			FileUtils.showTip(activity.activity, R.drawable.tips_error,
					R.string.booklead_no_major);
		}
	}
}
