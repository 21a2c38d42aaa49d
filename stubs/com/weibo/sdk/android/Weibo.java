/* Stand-in for the Sina Weibo Android SDK's Weibo entry class (the real SDK is not served). Sign-in
 * through the SDK is not rebuilt: startAuthorize only logs, so callers see the token unchanged. */
package com.weibo.sdk.android;

import android.app.Activity;
import android.util.Log;

public class Weibo {
	private static final String TAG = "Weibo";
	/** Whether the current network is Wi-Fi; written by the app after a check. */
	public static boolean isWifi = false;

	private static Weibo sInstance;

	private Weibo() {
	}

	public static synchronized Weibo getInstance() {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	/** Starts nothing: the SDK's sign-in is not available. The kept token stays as it is. */
	public void startAuthorize(Activity activity) {
		Log.i(TAG, "startAuthorize: SDK sign-in is not available, nothing started");
	}
}
