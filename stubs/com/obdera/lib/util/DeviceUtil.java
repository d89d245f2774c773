/* Stand-in for the maker's library class com.obdera.lib.util.DeviceUtil (not available here): a small working replacement written from its callers. */
package com.obdera.lib.util;

import android.content.Context;

public class DeviceUtil {

	/** The app's cache folder. */
	public static String getCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}
}
