/* Stand-in for the WeChat SDK's openapi.IWXAPI (the real SDK is not served): the link to the WeChat app. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	void unregisterApp();

	boolean sendReq(BaseReq req);
}
