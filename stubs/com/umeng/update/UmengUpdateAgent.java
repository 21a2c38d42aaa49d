/* Stand-in for the Umeng update SDK's UmengUpdateAgent (the real SDK is not served). The update
 * service is not rebuilt: a check finds no new version and only logs it. */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";

	public static void update(Context context) {
		Log.i(TAG, "update: no new version");
	}
}
