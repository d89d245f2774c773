/* Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq (not available here): a plain holder; the WeChat app is not installed on this device. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
