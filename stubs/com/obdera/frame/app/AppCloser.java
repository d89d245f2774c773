/* Stand-in for the maker's framework (not available): com.obdera.frame.app.AppCloser, written from the app's calls. */
package com.obdera.frame.app;

import android.app.Activity;

/**
 * Closes the app; same job as AppExitHelper.exit.
 */
public class AppCloser {

	public static void close(Activity activity) {
		AppExitHelper.exit(activity);
	}
}
