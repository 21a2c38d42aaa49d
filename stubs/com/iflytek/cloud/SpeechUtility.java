/* Stand-in for the iFlytek speech SDK's SpeechUtility (the real SDK is not served). The speech engine
 * is a device service that is not rebuilt: createUtility only logs. */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
	private static final String TAG = "SpeechUtility";

	public static void createUtility(Context context, String params) {
		Log.i(TAG, "createUtility: speech engine not available, text is only logged");
	}
}
