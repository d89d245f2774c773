/* Stand-in for UMeng analytics com.umeng.analytics.MobclickAgent (not available here): no analytics host here, so both calls do nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
