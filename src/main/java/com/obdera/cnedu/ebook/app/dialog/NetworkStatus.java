package com.obdera.cnedu.ebook.app.dialog;

import android.content.Context;

/**
 * <p>
 * <b>NetworkStatus</b> 网络连接状态.
 * </p>
 */
public class NetworkStatus {

	/**
	 * 网络连接状态，始终返回false
	 * @param context
	 * @return
	 */
	public static boolean isOnline(Context context) {
		return false;
	}

	/**
	 * 网络是否受限，同 isOnline
	 */
	public static boolean isLimited(Context context) {
		return isOnline(context);
	}

	public static boolean isRestricted(Context context) {
		return isOnline(context);
	}
}
