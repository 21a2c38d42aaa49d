/*
 * Collects device location from the GPS provider, the network provider and a periodic InternetGPS
 * lookup run on a Timer. Each accepted fix is stored in static fields twice: once raw and once as
 * a copy shifted through MapTools.LatLongOffSet. Both versions are then broadcast to receivers in
 * this app's package. A listener fix cancels the timer, and a GPS fix with GPS enabled also drops
 * network updates. Disabling GPS requests network updates and starts the timer again.
 */
package pc.frame.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import pc.trafficmap.map.tools.MapTools;
import pc.trafficmap.util.CDPoint;

/**
 * 后台获得定位的Service
 */
public class LocationService extends Service {

	private final IBinder binder = new LoactionBinder();

	public static final String EVENT_ROAD_COMPLETE_ACTION = "cn.evtalia.action.roadCondition";
	/**
	 * 数据
	 */
	public static final String DATA_LOACTION = "cn.evtalia.location";
	/**
	 * 校正后的数据
	 */
	public static final String DATA_OFFSET_LOACTION = "cn.evtalia.locationOffSet";

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 获得Location服务
		getLocationManager();
		gpsListner = new PositionLocationListener();
		netWorkListner = new PositionLocationListener();
		// GPS updates arrive at least 1500 ms and 1 m apart. Both listeners are the same class, so
		// every fix takes the same path.
		getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1500, 1, gpsListner);
		getNewWorkGPS();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getLocationManager() != null) {
			getLocationManager().removeUpdates(gpsListner);
			getLocationManager().removeUpdates(netWorkListner);
		}
		if (internetTimer != null) {
			internetTimer.cancel();
			internetTimer = null;
		}
	}

	/**
	 * Static and filled lazily, so isGPSEnabled returns false until some service instance has
	 * called getLocationManager.
	 */
	private static LocationManager locMgr;

	private LocationManager getLocationManager() {
		if (locMgr == null && this != null) {
			locMgr = (LocationManager) getSystemService(LOCATION_SERVICE);
		}
		return locMgr;
	}

	PositionLocationListener gpsListner, netWorkListner;

	/**
	 * 发送广播数据
	 */
	private void sendBroadcastGPS() {
		Intent intent = new Intent("cn.evtalia.action.location");
		intent.setPackage(getPackageName());
		intent.putExtra(DATA_LOACTION, myLocation);
		intent.putExtra(DATA_OFFSET_LOACTION, getOffSetLocation());
		sendBroadcast(intent);
	}

	/**
	 * 原始数据
	 */
	private static volatile Location myLocation;

	public static Location getLocation() {
		return myLocation;
	}

	private void setLocation(Location location) {
		// Raw and shifted fixes are written under the same lock.
		synchronized (LocationService.class) {
			myLocation = location;
			setOffSetLocation(location);
		}
	}

	private static volatile Location offSetLocation;

	private void setOffSetLocation(Location location) {
		// Works on a copy so myLocation keeps its raw coordinates. Only latitude and longitude are
		// replaced; other fields are copied unchanged.
		Location shifted = new Location(location);
		CDPoint cdPoint = MapTools.LatLongOffSet(location.getLongitude(), location.getLatitude());
		shifted.setLatitude(cdPoint.getLatitude());
		shifted.setLongitude(cdPoint.getLongitude());
		offSetLocation = shifted;
	}

	/**
	 * Unlike setOffSetLocation, this changes the given Location in place and overwrites the shared
	 * shifted fix without touching myLocation.
	 */
	public static Location toOffSetLocation(Location mLocation) {
		CDPoint cdPoint = MapTools.LatLongOffSet(mLocation.getLongitude(), mLocation.getLatitude());
		mLocation.setLatitude(cdPoint.getLatitude());
		mLocation.setLongitude(cdPoint.getLongitude());
		offSetLocation = mLocation;
		return mLocation;
	}

	public static Location getOffSetLocation() {
		return offSetLocation;
	}

	private void getNewWorkGPS() {
		// Network updates are requested every 15 s with no distance limit, and only if the device
		// has that provider.
		if (getLocationManager().getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
			getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000, 0, netWorkListner);
		}
		// Cancels any earlier timer so that repeated calls leave only one polling timer.
		if (internetTimer != null) {
			internetTimer.cancel();
		}
		TimerTask internetTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread. Catching here stops an exception from ending the Timer
				// and its later runs.
				try {
					InternetGPS internetGPS = new InternetGPS(LocationService.this);
					Location internetLocation = internetGPS.getGPS();
					if (internetLocation != null) {
						setLocation(internetLocation);
						sendBroadcastGPS();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		internetTimer = new Timer();
		// The first lookup runs after 10 ms, then every 15 s until a listener fix or onDestroy
		// cancels the timer.
		internetTimer.schedule(internetTask, 10, 15000);
	}

	Timer internetTimer;

	/**
	 * GPS是否打开
	 */
	public static boolean isGPSEnabled() {
		if (locMgr == null) {
			return false;
		}
		return locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/*
	 * locationListener监听器
	 */
	class PositionLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				setLocation(location);
			}
			// Network updates are dropped after a GPS fix and come back only when
			// onProviderDisabled sees GPS turned off.
			if (location != null && isGPSEnabled() && LocationManager.GPS_PROVIDER.equalsIgnoreCase(location.getProvider())) {
				if (getLocationManager().getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
					getLocationManager().removeUpdates(netWorkListner);
				}
			}
			if (internetTimer != null) {
				internetTimer.cancel();
				internetTimer = null;
			}
			// If location was null, the last stored fixes are broadcast again.
			sendBroadcastGPS();
		}

		@Override
		public void onProviderDisabled(String provider) {
			// GPS关闭时改用网络定位
			if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
				getNewWorkGPS();
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	/**
	 * Gives clients direct access to the service object itself.
	 */
	public class LoactionBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}
}
