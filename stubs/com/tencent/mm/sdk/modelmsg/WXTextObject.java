/* Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXTextObject (not available here): a plain holder; the WeChat app is not installed on this device. */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject {

	public String text;
}
