/* Stand-in for the Baidu map SDK's 2.x BMapManager (the SDK is not served): the map is a plain
 * renderer here (MapView), with no engine or key to set up, so init only logs and reports no
 * network or permission state to the listener. */
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public void init(MKGeneralListener listener) {
		Log.i("BMapManager", "map stand-in initialised");
	}
}
