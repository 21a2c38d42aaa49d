/*
 * Lazily creates one shared helper that holds a Context and answers network questions through
 * Android's ConnectivityManager and WifiManager.
 */
package pc.trafficmap.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetWorkHandler {

	private Context context;
	private static NetWorkHandler instance = null;

	private NetWorkHandler(Context context) {
		this.context = context;
	}

	public static synchronized NetWorkHandler Instance(Context context) {
		// Rebuilds only when no instance or context is held. A null context on the first call
		// leaves instance null and returns null.
		if (instance == null || instance.context == null) {
			if (context != null) {
				instance = new NetWorkHandler(context);
			}
		}

		return instance;
	}

	private ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private NetworkInfo getNetworkInfo() {
		return getConnectivityManager().getActiveNetworkInfo();
	}

	public boolean isNetworkAvailable() {
		boolean bRet = false;
		NetworkInfo networkInfo = getNetworkInfo();
		// Is true only when an active network exists and reports itself available; with no active
		// network the result is false.
		if (null != networkInfo && true == networkInfo.isAvailable()) {
			bRet = networkInfo.isAvailable();
		}
		return bRet;
	}

	public final String getNetworkType() {
		// Returns the active network's type name, or null when isNetworkAvailable is false.
		return isNetworkAvailable() ? getNetworkInfo().getTypeName() : null;
	}

	/**
	 * 获取手机mac地址(需要权限android.permission.ACCESS_WIFI_STATE)
	 */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
}
