/* Stand-in for the Umeng push SDK's PushAgent (the real SDK is not served). The push service is not
 * rebuilt: register contacts nothing, calls no callback and only logs. */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private static final String TAG = "PushAgent";
	private static PushAgent sInstance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void register(IUmengRegisterCallback callback) {
		Log.i(TAG, "register: no push service, not registered");
	}

	public void setDebugMode(boolean debug) {
	}
}
