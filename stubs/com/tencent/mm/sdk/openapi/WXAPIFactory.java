/* Stand-in for the WeChat SDK's openapi.WXAPIFactory (the real SDK is not served). The WeChat app is
 * a host program that is not rebuilt: the IWXAPI given here takes each request and reports it in the
 * log (android.util.Log, tag "WXAPI"), and sendReq returns true. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {
	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LoggingWXAPI();
	}

	private static class LoggingWXAPI implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			Log.i(TAG, "registerApp " + appId);
			return true;
		}

		@Override
		public void unregisterApp() {
			Log.i(TAG, "unregisterApp");
		}

		@Override
		public boolean sendReq(BaseReq req) {
			StringBuilder sb = new StringBuilder("sendReq transaction=").append(req.transaction);
			if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				sb.append(" scene=").append(send.scene);
				WXMediaMessage msg = send.message;
				if (msg == null) {
					sb.append(" message=null");
				} else {
					sb.append(" title=").append(msg.title).append(" description=").append(msg.description)
							.append(" ").append(msg.mediaObject);
				}
			}
			Log.i(TAG, sb.toString());
			return true;
		}
	}
}
