/* Stand-in for the Umeng feedback SDK's util.Log (the real SDK is not served): writes to android.util.Log. */
package com.umeng.fb.util;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
