/* Stand-in for the WeChat SDK's modelbase.BaseReq (the real SDK is not served): a request to the
 * WeChat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Id of the request, chosen by the app. */
	public String transaction;
}
