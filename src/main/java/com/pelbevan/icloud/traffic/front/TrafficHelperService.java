/*
 * Tracks the device position and, on a repeating timer, posts recent fixes to a traffic web
 * service, then broadcasts the parsed tips to clients. The location listener fills positions,
 * newest first, with up to four accepted fixes and rebroadcasts every fix on gpsSender.
 * updateFrontRunn, scheduled by updateFrontTraffic every scanSpanTime, builds a location string
 * from those fixes and posts it through trafficHelperNet. trafficHelperListener parses the XML
 * reply off the UI thread and sends a TrafficHelperResult on TAG_FRONT_UPDATE_ACTION. The binder
 * stub lets clients change the interval and pause or restart the timer.
 */
package com.pelbevan.icloud.traffic.front;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.front.entities.TrafficHelperEntity;
import com.pelbevan.icloud.traffic.front.entities.TrafficHelperResult;
import com.pelbevan.icloud.traffic.utils.Location2Point;
import com.utils.JSON2BeanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;
import org.json.XML;

/*
 * 跟踪定位，定时上传最近位置并获取前方路况提示，结果以广播发送
 * 
 */
public class TrafficHelperService extends Service {

	/**
	 * Bound to the looper of the thread that constructed the service; all timer scheduling goes
	 * through this handler.
	 */
	Handler allThread = new Handler();

	DhNet trafficHelperNet;

	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

	@Override
	public IBinder onBind(Intent arg0) {
		return service;
	}

	Intent updateTrafficIntent;

	@Override
	public void onCreate() {
		super.onCreate();

		updateTrafficIntent = new Intent(TAG_FRONT_UPDATE_ACTION);
		// Limits result broadcasts to receivers in this app's package.
		updateTrafficIntent.setPackage(getPackageName());
		InjectUtil.inject(this);

		String imsi = PelbevanConstact.instance(this).getIMSI();
		// Keeps only the last 18 characters so Long.valueOf cannot overflow a long; a 20-character
		// IMSI loses its first two characters.
		int imsiLen = imsi.length();
		if (imsiLen > 18)
			IMSI = Long.valueOf(imsi.substring(imsiLen - 18, imsiLen));
		else
			IMSI = Long.valueOf(imsi);

		// The first run is posted to the same looper scanSpanTime later (15 s by default), after
		// onCreate has finished creating trafficHelperNet below.
		updateFrontTraffic();

		startGPS();

		trafficHelperNet = new DhNet(frontTrafficInfoUrl());
		trafficHelperNet.setParams(frontTrafficParams(null));

		gpsSender = new Intent(
				"pc.com.evtalia.activity.GPS_RECEIVER");
		gpsSender.setPackage(getPackageName());
	}

	Intent gpsSender;

	List<BDLocation> positions = new ArrayList<BDLocation>(6);

	/**
	 * Delay between traffic requests; the stub's setScanSpan replaces it, taking effect from the
	 * next reschedule.
	 */
	long scanSpanTime = 15 * 1000;
	long IMSI;

	LocationClient client;

	void startGPS() {
		LocationClientOption locOption = new LocationClientOption();
		locOption.setCoorType("gcj02"); // 设置坐标类型
		locOption.setOpenGps(true); // 设置是否开启gps
		locOption.setScanSpan(5 * 1000); // 设置扫描定时5s
		locOption.setTimeOut(5 * 1000);
		locOption.setIsNeedAddress(true); // 返回的定位结果包含地址信息

		locOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		client = new LocationClient(this, locOption);
		client.registerLocationListener(locationListener);
		client.start();
	}

	BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			int type = location.getLocType();
			// Only fixes with one of these four location types are stored; all fixes are still
			// forwarded on gpsSender below.
			if (type == 61 || type == 161
					|| type == 66
					|| type == 65) {
				location.setTime(String.valueOf(System.currentTimeMillis() / 1000));
				synchronized (positions) {
					// Keeps a newest-first window of four: at four entries the oldest, at index 3,
					// is dropped before inserting at 0.
					if (positions.size() == 4) {
						positions.remove(3);
					}

					positions.add(0, location);
				}
			}

			gpsSender.putExtra("location", location);
			sendBroadcast(gpsSender);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		client.stop();

		allThread.removeCallbacks(updateFrontRunn);
		allThread = null;
		System.exit(0);
		System.gc();
	}

	Runnable updateFrontRunn = new Runnable() {
		public void run() {
			try {
				// Waits for a full window of four fixes; with three or fewer nothing is sent, but
				// finally still reschedules.
				if (positions.size() <= 3)
					return;

				if (TextUtils.isEmpty(PelbevanConstact.instance(TrafficHelperService.this).getCityCode())) {
					return;
				}

				String location = null;
				// Locks the list so the listener cannot change it while Location2Point reads it.
				synchronized (positions) {
					
						location = Location2Point.getLocationEx(positions, IMSI);
				}

				trafficHelperNet.setParams(frontTrafficParams(location));

				trafficHelperNet.doPost(trafficHelperListener);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Rescheduling here keeps the loop running after early returns and exceptions;
				// only pause or onDestroy stop it.
				updateFrontTraffic();
			}
		}
	};

	public void updateFrontTraffic() {
		allThread.postDelayed(updateFrontRunn, scanSpanTime);
	}

	NetTask trafficHelperListener = new NetTask(this) {
		public void doInBackground(Response response) {
			super.doInBackground(response);
			String voice = "";
			String imageUrl = "";
			try {

				// The reply is XML, as requested by format=xml in the parameters, and is converted
				// to JSON before its response object is mapped.
				JSONObject content = XML
						.toJSONObject(new String(response.plain()));

				// 把json转为实体对象
				TrafficHelperEntity entity = JSON2BeanUtils
						.comperJson2Bean(content.optJSONObject("response"),
								TrafficHelperEntity.class);

				voice = getVioceContent(entity);
				imageUrl = getImageUrl(entity);

			} catch (Exception e) {
				e.printStackTrace();
				response.addBundle("error", e);
			} finally {
				// Both keys are set even after a failure; doInUI checks error first and then sends
				// nothing.
				response.addBundle("voice", voice);
				response.addBundle("imageUrl", imageUrl);
			}

		}

		public void doInUI(Response response, Integer transfer) {
			if (response.getBundle("error") != null)
				return;
			String voice = (String) response.getBundle("voice");
			String imageUrl = (String) response.getBundle("imageUrl");

			TrafficHelperResult res = new TrafficHelperResult();
			res.trafficGraphicUrl = imageUrl;
			res.trafficText = voice;
			// Stamps the result with the local HH:mm:ss time at delivery.
			res.trafficTime = formatter.format(new Date());

			updateTrafficIntent.putExtra("resultData", res);
			sendBroadcast(updateTrafficIntent);
		}

	};

	/**
	 * 获取智慧交通地址
	 */
	String frontTrafficInfoUrl() {
		String url = "";
		try {
			// If building the address throws, the empty string is returned.
			url = "http://" + PelbevanConstact.instance(this).getCloudAddr()
					+ "/tc/traffic/onRoadSecretary.service";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;

	}

	/**
	 * 获取智慧交通参数
	 */
	Map<String, Object> frontTrafficParams(String location) {
		Map<String, Object> params = new HashMap<String, Object>();

		String imsi = PelbevanConstact.instance(this).getIMSI();
		String appKey = PelbevanConstact.instance(this).getAppKey();
		String license = PelbevanConstact.instance(this).getLicense();
		String cityId = PelbevanConstact.instance(this).getCityCode();

		params.put("imsi", imsi);
		params.put("format", "xml");
		// Optional values are left out of the request when empty rather than sent blank.
		if (!TextUtils.isEmpty(appKey)) {
			params.put("app_key", appKey);
		}
		if (!TextUtils.isEmpty(license)) {
			params.put("license", license);
		}

		if (!TextUtils.isEmpty(cityId)) {
			params.put("cityid", cityId);
		}

		// These request settings have the same values on every call.
		params.put("graphic", 0);
		params.put("text", 0);
		params.put("event", 0);
		params.put("triptips", 1);
		params.put("location_type", 2);

		params.put("company", "sdk");

		// onCreate passes null, so the initial parameter set carries no location.
		if (!TextUtils.isEmpty(location)) {
			params.put("location", location);
		}

		return params;

	}

	ITrafficHelperService.Stub service = new ITrafficHelperService.Stub() {

		@Override
		public void setScanSpan(long span) throws RemoteException {
			// Spans of 5000 ms or less fall back to 15000; for example 3000 becomes 15000 and
			// 20000 stays 20000. An already pending run keeps its old delay.
			scanSpanTime = span <= 5000 ? 15000 : span;
		}

		@Override
		public void pause() throws RemoteException {
			allThread.removeCallbacks(updateFrontRunn);
		}

		@Override
		public void restart() throws RemoteException {
			// Removing first prevents two runnables from being queued at once.
			allThread.removeCallbacks(updateFrontRunn);
			updateFrontTraffic();
		}
	};

	public static final String TAG_FRONT_UPDATE_ACTION = "com.pelbevan.icloud.traffic.service.TAG_FRONT_UPDATE";

	private String getVioceContent(TrafficHelperEntity entity) {
		String voice = "";
		try {
			StringBuffer sb = new StringBuffer();

			// Builds one line per event, then the graphic text, then each text line, each ending
			// in a newline.
			if (entity.events != null && entity.events.size() > 0) {
				for (TrafficHelperEntity.Event e : entity.events) {
					sb.append(e.event_info + "\n");
				}
			}

			if (entity.graphictraffic != null
					&& entity.graphictraffic.graphicBean != null
					&& !TextUtils
							.isEmpty(entity.graphictraffic.graphicBean.graphic_text)) {
				sb.append(entity.graphictraffic.graphicBean.graphic_text + "\n");
			}

			if (entity.texttraffics != null
					&& entity.texttraffics.textBeans != null
					&& entity.texttraffics.textBeans.size() > 0) {
				for (String s : entity.texttraffics.textBeans) {
					sb.append(s + "\n");
				}
			}

			// Any exception, such as the NullPointerException from a null entity, leaves an empty
			// string.
			voice = sb.toString();
		} catch (Exception e) {

		}
		return voice;
	}

	private String getImageUrl(TrafficHelperEntity entity) {
		String imageUrl = "";
		// A null entity, graphictraffic or graphicBean gives an empty URL.
		if (entity != null && entity.graphictraffic != null
				&& entity.graphictraffic.graphicBean != null) {
			imageUrl = entity.graphictraffic.graphicBean.graphic_url;
		}
		return imageUrl;
	}
}
