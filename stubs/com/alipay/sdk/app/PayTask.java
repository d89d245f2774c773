/* Stand-in for the Alipay SDK class com.alipay.sdk.app.PayTask (not available here): the Alipay app and its service are not on this device, so every payment ends as cancelled by the user (resultStatus 6001) and nothing is paid. Only the members shopping/ui/ZhifubaoPayRunnable uses. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Pays the signed order; answers "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
