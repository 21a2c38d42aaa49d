/* Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served): the map is a plain
 * renderer here (MapView), with no engine or key to set up, so this only logs. */
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
		Log.i("SDKInitializer", "map stand-in initialised");
	}
}
