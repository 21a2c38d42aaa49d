package pc.frame.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 网络定位：位置来自系统的网络定位
 */
public class InternetGPS {

	private final Context context;

	public InternetGPS(Context context) {
		this.context = context;
	}

	/**
	 * The network provider's last known position, or null when it has none. Throws when the
	 * provider is missing or the location permission is not granted.
	 */
	public Location getGPS() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
}
