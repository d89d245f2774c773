/* Stand-in for the UnionPay payment plugin class com.unionpay.UPPayAssistEx (not available here): the UnionPay plugin is not installed on this device, so startPay reports PLUGIN_NOT_FOUND and nothing is paid. Only the members shopping/ui/OrderActivity uses. */
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		return PLUGIN_NOT_FOUND;
	}
}
