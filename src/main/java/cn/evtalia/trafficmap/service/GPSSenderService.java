/*
 * Keeps a short, newest-first history of location fixes from a Baidu LocationClient inside the
 * shared MyPositionPrefence. onCreate configures the client, prepares the stored list and starts
 * the client. Each fix that reaches the listener is time-stamped, pushed to the front of the list
 * and committed. It is announced through notifyDataSetChanged only when it is the first fix or the
 * coordinates moved.
 */
package cn.evtalia.trafficmap.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import pc.trafficmap.data.MyPositionPrefence;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;

/**
 * GPS定位服务
 */
public class GPSSenderService extends Service {
	
	LocationClient client;

	public static final String REG_ACTION = "cn.evtalia.trafficmap.gpsservice.register";
	public static final String NOTIFY_ACTION = "cn.evtalia.trafficmap.service.notify";
	
	@Inject
	MyPositionPrefence positionData;
	
	BDLocation lastLocation;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("gcj02");
		option.setOpenGps(true);
		// Requests a fix every 5000 ms, so the listener fires repeatedly rather than once.
		option.setScanSpan(5000);
		option.setTimeOut(5000);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		client = new LocationClient(this,option);
		client.registerLocationListener(locationListener);
		
		// The listener reads and writes positionData on every fix, so it must be loaded and
		// cleared before client.start() below.
		positionData = IocContainer.getShare().get(MyPositionPrefence.class);
		positionData.load();
		positionData.locations.clear();
		positionData.account = "mypositiondata";
		client.start();
	}
	
	/**
	 * Sentinel value: a fix whose latitude or longitude equals Double.MIN_VALUE exactly is
	 * dropped.
	 */
	double errdata = Double.MIN_VALUE;
	
	
	/**
	 * The characters %20 between date and time are kept literally, because only letters are
	 * pattern symbols in SimpleDateFormat.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss",Locale.getDefault());
	
	 
	BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null){
				if (location.getLatitude() != errdata
						&& location.getLongitude() != errdata) {
					// Caps the history at four entries. With [A,B,C,D] stored, a new fix E drops D
					// and yields [E,A,B,C], after which E is compared with A.
					if (positionData.locations.size() == 4) {
						positionData.locations.remove(3);
					}
					location.setTime(timeFormat.format(new Date()));
					positionData.locations.add(0, location);
					positionData.commit();
					// Fewer than two entries means this is the first fix since onCreate cleared
					// the list, so it is always announced.
					if(positionData.locations.size()<2){
						positionData.notifyDataSetChanged();
					}else{
						lastLocation = positionData.locations.get(1);
						if (lastLocation.getLatitude() != location.getLatitude() || 
								lastLocation.getLongitude() != location.getLongitude()) {
							positionData.notifyDataSetChanged();
						}
					}
				}
			}
		}
		
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	};

	
	public void onDestroy() {
		super.onDestroy();
		try {
			client.stop();
			client = null;
			
		} catch (Exception e) {
		}
	};
	
	
	
}
