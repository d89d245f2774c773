/* Stand-in for the maker's library class com.obdera.lib.util.PhoneUtil (not available here): a small working replacement written from its callers. The device id is the Settings.Secure ANDROID_ID. */
package com.obdera.lib.util;

import android.content.Context;
import android.provider.Settings;

public class PhoneUtil {

	/** ANDROID_ID, or "000000000000000" when the device has none. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "000000000000000" : id;
	}
}
