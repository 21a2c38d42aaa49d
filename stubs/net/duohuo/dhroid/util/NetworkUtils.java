/* Stand-in for dhroid's util.NetworkUtils (the dhroid library is not served by any registry):
 * network state through the application IocContainer was given. */
package net.duohuo.dhroid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.duohuo.dhroid.ioc.IocContainer;

public class NetworkUtils {

	/** True when the active network is connected. */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) IocContainer.getShare().getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
