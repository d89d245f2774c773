/* Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI (not available here): the WeChat app is not installed on this device, so sharing does nothing. Only the members read/view/SharePopupWindow uses. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
