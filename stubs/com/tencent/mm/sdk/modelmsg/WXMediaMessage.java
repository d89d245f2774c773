/* Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXMediaMessage (not available here): a plain holder; the WeChat app is not installed on this device. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public WXTextObject mediaObject;

	public String title;

	public String description;
}
