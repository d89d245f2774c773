/* Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendMessageToWX (not available here): a plain holder; the WeChat app is not installed on this device. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public WXMediaMessage message;

		/** 0 = chat session, 1 = timeline. */
		public int scene;
	}
}
