/* Stand-in for the Baidu location SDK's LocationClient (the SDK is not served): location is a
 * device, so this hands the listeners the device's own fixes. It reads them from Android's
 * LocationManager (last known GPS and NETWORK fixes, then updates of both on the main looper) and,
 * while started, delivers the newest one every scan span as a BDLocation on the main thread
 * (GPS -> TypeGpsLocation, NETWORK -> TypeNetWorkLocation). No Baidu server: when the option asks
 * for the address, the city comes from the device's own geocoder (android.location.Geocoder). */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private final Context context;
	private final LocationClientOption option;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ProviderListener gpsListener = new ProviderListener(LocationManager.GPS_PROVIDER, BDLocation.TypeGpsLocation);
	private final ProviderListener networkListener = new ProviderListener(LocationManager.NETWORK_PROVIDER, BDLocation.TypeNetWorkLocation);

	private boolean started;
	/** 最新的定位 (newest fix) and the type of the provider it came from */
	private Location newest;
	private int newestType;

	public LocationClient(Context context, LocationClientOption option) {
		this.context = context;
		this.option = option != null ? option : new LocationClientOption();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			offer(lastKnown(manager, LocationManager.GPS_PROVIDER), BDLocation.TypeGpsLocation);
			offer(lastKnown(manager, LocationManager.NETWORK_PROVIDER), BDLocation.TypeNetWorkLocation);
			requestUpdates(manager, gpsListener);
			requestUpdates(manager, networkListener);
		} else {
			Log.w(TAG, "no LocationManager");
		}
		mainHandler.post(deliverRunn);
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		mainHandler.removeCallbacks(deliverRunn);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			manager.removeUpdates(gpsListener);
			manager.removeUpdates(networkListener);
		}
	}

	private Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException | IllegalArgumentException e) {
			Log.w(TAG, "getLastKnownLocation(" + provider + "): " + e);
			return null;
		}
	}

	private void requestUpdates(LocationManager manager, ProviderListener listener) {
		try {
			manager.requestLocationUpdates(listener.provider, Math.max(option.scanSpan, 0), 0f, listener, Looper.getMainLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			Log.w(TAG, "requestLocationUpdates(" + listener.provider + "): " + e);
		}
	}

	/** keeps the fix if it is newer than the one held */
	private void offer(Location location, int type) {
		if (location == null) {
			return;
		}
		if (newest == null || location.getTime() >= newest.getTime()) {
			newest = location;
			newestType = type;
		}
	}

	private final Runnable deliverRunn = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			if (newest != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					BDLocation location = toBDLocation(newest, newestType);
					if (option.isNeedAddress) {
						location.setCity(city(newest));
					}
					listener.onReceiveLocation(location);
				}
			}
			// a span under 1 s means a single delivery
			if (started && option.scanSpan >= 1000) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/** the locality the device's geocoder gives for the fix, or null */
	private String city(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
		} catch (IOException | IllegalArgumentException e) {
			Log.w(TAG, "geocoder: " + e);
			return null;
		}
	}

	private static BDLocation toBDLocation(Location location, int type) {
		BDLocation result = new BDLocation();
		result.setLatitude(location.getLatitude());
		result.setLongitude(location.getLongitude());
		result.setLocType(type);
		long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
		result.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)));
		// m/s -> km/h
		result.setSpeed(location.getSpeed() * 3.6f);
		result.setDirection(location.getBearing());
		result.setRadius(location.getAccuracy());
		return result;
	}

	private class ProviderListener implements LocationListener {
		final String provider;
		final int type;

		ProviderListener(String provider, int type) {
			this.provider = provider;
			this.type = type;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (started && location != null) {
				newest = location;
				newestType = type;
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
