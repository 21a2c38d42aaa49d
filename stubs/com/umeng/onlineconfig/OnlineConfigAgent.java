/* Stand-in for the Umeng online-config SDK's OnlineConfigAgent (the real SDK is not served). The
 * config service is not rebuilt: nothing is fetched and every parameter is "" (never null). */
package com.umeng.onlineconfig;

import android.content.Context;
import android.util.Log;

public class OnlineConfigAgent {
	private static final String TAG = "OnlineConfigAgent";
	private static OnlineConfigAgent sInstance;

	private OnlineConfigAgent() {
	}

	public static synchronized OnlineConfigAgent getInstance() {
		if (sInstance == null) {
			sInstance = new OnlineConfigAgent();
		}
		return sInstance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig: no online config service, nothing fetched");
	}

	/** No remote config: always "" (never null). */
	public String getConfigParams(Context context, String key) {
		return "";
	}
}
