/* Stand-in for the maker's library class com.obdera.lib.util.NetUtil (not available here): a small working replacement written from its callers; same check as NetworkUtil. */
package com.obdera.lib.util;

import android.content.Context;

public class NetUtil {

	public static boolean isConnected(Context context) {
		return NetworkUtil.isConnected(context);
	}
}
