/* Stand-in for the Umeng analytics SDK's MobclickAgent (the real SDK is not served). The analytics
 * service is not rebuilt: events and page visits are only logged, and there is no remote config. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "onEvent " + eventId + " label=" + label);
	}

	public static void onEvent(Context context, String eventId, int count) {
		Log.d(TAG, "onEvent " + eventId + " count=" + count);
	}

	public static void onEventBegin(Context context, String eventId) {
		Log.d(TAG, "onEventBegin " + eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		Log.d(TAG, "onEventEnd " + eventId);
	}

	/** No remote config: always "" (never null). */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
