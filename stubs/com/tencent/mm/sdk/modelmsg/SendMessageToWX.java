/* Stand-in for the WeChat SDK's modelmsg.SendMessageToWX (the real SDK is not served): the request
 * that shares a message to a chat or to the timeline. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		/** Share to a chat. */
		public static final int WXSceneSession = 0;
		/** Share to the timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		public Req() {
		}
	}
}
