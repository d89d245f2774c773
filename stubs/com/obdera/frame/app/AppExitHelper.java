/* Stand-in for the maker's framework (not available): com.obdera.frame.app.AppExitHelper, a small working replacement written from the app's calls. */
package com.obdera.frame.app;

import android.app.Activity;

import com.obdera.frame.activity.BaseApplication;

/**
 * Leaves the app: finishes every activity on the application's stack and the given one.
 */
public class AppExitHelper {

	public static void exit(Activity activity) {
		BaseApplication.getInstance().getActivityStack().finishAll();
		activity.finish();
	}
}
