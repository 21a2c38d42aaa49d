/*
 * Runs a background Android service that polls a cloud traffic endpoint using the device's recent
 * positions. A location client feeds fixes into a shared list that holds the four newest and
 * rebroadcasts every fix. A handler-posted runnable reschedules itself after each run. Once the
 * list is full and a city code is set, it starts a worker thread that POSTs form parameters,
 * parses the XML reply into TrafficHelperEntity and broadcasts a TrafficHelperResult. Bound
 * clients change the poll interval, or pause and resume the loop, through the binder stub.
 */
package com.pelbevan.icloud.traffic.front;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.front.entities.TrafficHelperEntity;
import com.pelbevan.icloud.traffic.front.entities.TrafficHelperResult;
import com.pelbevan.icloud.traffic.utils.Location2Point;
import com.utils.JSON2BeanUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.ioc.InjectUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class TrafficHelperService1 extends Service {

	public static final String TAG_FRONT_UPDATE_ACTION = "com.pelbevan.icloud.traffic.service.TAG_FRONT_UPDATE1";
	Intent updateTrafficIntent;
	Intent gpsSender;
	
	/**
	 * Main-thread handler that carries the polling loop; onDestroy removes the pending run before
	 * setting this to null.
	 */
	Handler allThread = new Handler();
	
	HttpURLConnection conn;
	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Numeric form of the IMSI passed to Location2Point, set in onCreate.
	 */
	long IMSI;
	LocationClient client;
	/**
	 * Recent accepted fixes, newest at index 0, capped at four by the listener. Guarded by its own
	 * monitor because the location callback and the polling runnable both use it.
	 */
	List<BDLocation> positions = new ArrayList<BDLocation>(6);
	/**
	 * Delay in milliseconds between polls. It is read again on every postDelayed, so a change
	 * applies from the next scheduling.
	 */
	long scanSpanTime = 15000;
	/**
	 * Position string built from positions just before each request; the worker thread reads it
	 * after it starts.
	 */
	String location = "";
	
	@Override
	public IBinder onBind(Intent intent) {
		return service;
	}

	BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// Only these fix types enter the position list; a fix of any other type is still
			// broadcast below.
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation
					|| location.getLocType() == 65) {

				// Overwrites the fix time with the current time in whole seconds, as a string.
				location.setTime(System.currentTimeMillis() / 1000 + "");
				synchronized (positions) {
					// Removing index 3 before inserting at 0 keeps at most four fixes: with
					// [d,c,b,a], a new fix e gives [e,d,c,b].
					if (positions.size() == 4) {
						positions.remove(3);
					}
					positions.add(0, location);
				}

			}
			Log.e("BDL",location.getLatitude()+"/"+location.getLongitude());
			// Every fix, accepted or not, goes out on the GPS broadcast with its radius, latitude,
			// longitude and the BDLocation itself.
			gpsSender.putExtra("acc", location.getRadius());
			gpsSender.putExtra("lat", location.getLatitude());
			gpsSender.putExtra("lon", location.getLongitude());
			gpsSender.putExtra("location",location);
			sendBroadcast(gpsSender);
		}

	};
	
	Runnable updateFrontRunn = new Runnable() {

		@Override
		public void run() {

			try {

				// Polling needs four fixes. An early return here still reaches the finally block,
				// so the loop keeps running.
				if (positions.size() <= 3) {
					return;
				}
				
				if (TextUtils.isEmpty(PelbevanConstact.instance(
						TrafficHelperService1.this).getCityCode()))
					return;
				synchronized (positions) {
					// Locked so the listener cannot change the list while Location2Point reads it.
					location = Location2Point.getLocationEx(positions, IMSI);
				}
				
				// Network work runs off the handler thread, and each poll starts its own thread,
				// so a slow reply can overlap the next poll.
				new Thread(){

					@Override
					public void run() {
						String voice ="";
						String imageUrl ="";
						String headers ="";
						HttpURLConnection conn = null;
						try {
						conn = (HttpURLConnection) new URL(frontTrafficInfoUrl())
								.openConnection();
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.getOutputStream().write(
								trafficParamsStr(location).getBytes());
						conn.getOutputStream().flush();
						conn.getOutputStream().close();
						conn.connect();
						// Only a fixed set of response headers is kept. HttpURLConnection reports
						// the status line under the null key, and it is copied in under the text
						// "null".
						Map<String,List<String>> headersMap = conn.getHeaderFields();
						Map<String,List<String>> headers1 = new HashMap<String,List<String>>();
						if(headersMap.containsKey(null))
							headers1.put("null", headersMap.get(null));
						if(headersMap.containsKey("Session_GraphicDistance"))
							headers1.put("Session_GraphicDistance", headersMap.get("Session_GraphicDistance"));
						if(headersMap.containsKey("Session_LastRecordID"))
							headers1.put("Session_LastRecordID", headersMap.get("Session_LastRecordID"));
						if(headersMap.containsKey("Content-Length"))
							headers1.put("Content-Length", headersMap.get("Content-Length"));
						if(headersMap.containsKey("Date"))
							headers1.put("Date", headersMap.get("Date"));
						
						if(headersMap.containsKey("Engine_MatchedLinkID"))
							headers1.put("Engine_MatchedLinkID", headersMap.get("Engine_MatchedLinkID"));
						if(headersMap.containsKey("ResultCode"))
							headers1.put("ResultCode", headersMap.get("ResultCode"));
						headers = headers1.toString();
						InputStream is = conn.getInputStream();
						byte[] bytes = new byte[1024];
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						int len;
						while ((len = is.read(bytes)) != -1) {
							bos.write(bytes, 0, len);
						}
						is.close();
						String str = new String(bos.toByteArray());
						bos.close();
						// The body is XML; it is converted to JSON, and only its response element
						// is mapped onto TrafficHelperEntity.
						JSONObject json = XML.toJSONObject(str);
						TrafficHelperEntity bean = JSON2BeanUtils
								.comperJson2Bean(
										json.optJSONObject("response"),
										TrafficHelperEntity.class);
						
						voice = getVioceContent(bean);
						imageUrl = getImageUrl(bean);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							if (conn != null)
								conn.disconnect();

							// This runs even after an IO or JSON failure, so listeners always get
							// a result; in that case the text, URL and headers are empty.
							TrafficHelperResult result = new TrafficHelperResult();
							result.trafficGraphicUrl = imageUrl;
							result.trafficText = voice;
							// SimpleDateFormat is not thread-safe, and every worker thread shares
							// this one instance, hence the lock.
							synchronized (formatter) {
								result.trafficTime = formatter.format(new Date());
							}
							result.headersStr = headers;
							
							updateTrafficIntent.putExtra("resultData", result);
							sendBroadcast(updateTrafficIntent);
							Log.e("headers",result.headersStr);
						}
					}
					
				}.start();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Rescheduling here keeps polling alive after early returns and exceptions alike;
				// pause and onDestroy stop it by removing the pending callback.
				updateFrontTraffic();
			}

		}
	};

	ITrafficHelperService.Stub service = new ITrafficHelperService.Stub() {

		@Override
		public void setScanSpan(long time) throws RemoteException {
			// Values of 5000 ms or less fall back to 15000: 3000 becomes 15000, while 20000 stays
			// 20000.
			scanSpanTime = time <= 5000 ? 15000 : time;
		}

		@Override
		public void pause() throws RemoteException {
			allThread.removeCallbacks(updateFrontRunn);
		}

		@Override
		public void restart() throws RemoteException {
			// Removing first avoids a second pending copy of the runnable, which would double the
			// polling rate.
			allThread.removeCallbacks(updateFrontRunn);
			updateFrontTraffic();
		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
		updateTrafficIntent = new Intent(TAG_FRONT_UPDATE_ACTION);
		gpsSender = new Intent("pc.com.evtalia.activity.GPS_RECEIVER");
		InjectUtil.inject(this);
		// The IMSI must be all digits, because Long.valueOf throws otherwise.
		String imsi = PelbevanConstact.instance(this).getIMSI();
		int len = imsi.length();
		// keep only the last 18 digits so the value fits in a long
		if(len>18){
			IMSI =Long.valueOf(imsi.substring(len - 18,len));
		}else{
			IMSI = Long.valueOf(imsi);
		}
		// This only schedules the first poll; it fires after scanSpanTime and does nothing until
		// four fixes have arrived.
		updateFrontTraffic();
		startGPS();
	}
	
	void startGPS(){
		LocationClientOption option = new LocationClientOption();
		// Asks for GCJ-02 coordinates with a fix every 5000 ms, so the four-fix list needs several
		// cycles to fill.
		option.setCoorType("gcj02");
		option.setOpenGps(true);
		option.setScanSpan(5000);
		option.setTimeOut(5000);
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		client = new LocationClient(this, option);
		client.registerLocationListener(locationListener);
		client.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		client.stop();
		allThread.removeCallbacks(updateFrontRunn);
		allThread = null;
		// Ends the whole process, not just this service.
		System.exit(0);
		System.gc();
	}

	public void updateFrontTraffic() {
		allThread.postDelayed(updateFrontRunn, scanSpanTime);
	}

	/**
	 * Joins event texts, then the graphic text, then each text-traffic line, each ending with a
	 * newline. Any exception, such as a null bean, yields an empty string.
	 */
	private String getVioceContent(TrafficHelperEntity bean) {
		String vioceContent = "";
		try {
			StringBuffer sb = new StringBuffer();
			if (bean.events != null && bean.events.size() > 0) {
				for (TrafficHelperEntity.Event ev : bean.events) {
					sb.append(ev.event_info + "\n");
				}
			}
			if (bean.graphictraffic != null
					&& bean.graphictraffic.graphicBean != null
					&& !TextUtils.isEmpty(bean.graphictraffic.graphicBean.graphic_text)) {
				sb.append(bean.graphictraffic.graphicBean.graphic_text + "\n");
			}
			if (bean.texttraffics != null && bean.texttraffics.textBeans != null
					&& bean.texttraffics.textBeans.size() > 0) {
				for (String texttraffic : bean.texttraffics.textBeans) {
					sb.append(texttraffic + "\n");
				}
			}

			vioceContent = sb.toString();
		} catch (Exception e) {
		}
		return vioceContent;
	}

	private String getImageUrl(TrafficHelperEntity bean){
		// Returns the graphic URL, which may itself be null, or an empty string when any enclosing
		// level is missing.
		if(bean != null && bean.graphictraffic != null && bean.graphictraffic.graphicBean != null)
			return bean.graphictraffic.graphicBean.graphic_url;
		return "";
	}
	
	/**
	 * Builds a plain-HTTP URL from the configured cloud address. If reading that address throws,
	 * an empty string is returned, and the worker's URL constructor then throws an IOException
	 * that its catch handles.
	 */
	String frontTrafficInfoUrl() {
		String str = "";
		try {
			return "http://"
					+ PelbevanConstact.instance(this).getCloudAddr()
					+ "/tc/traffic/onRoadSecretary.service";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Builds a URL-encoded form body. Keys whose values are empty (app key, license, city id,
	 * location) are left out. Pairs come out in HashMap iteration order, so their order is not
	 * fixed.
	 */
	String trafficParamsStr(String location){
		Map<String, String> map = new HashMap<String, String>();
		String imsi = PelbevanConstact.instance(this).getIMSI();
		String appkey = PelbevanConstact.instance(this).getAppKey();
		String license = PelbevanConstact.instance(this).getLicense();
		String cityid = PelbevanConstact.instance(this).getCityCode();

		map.put("imsi", imsi);
		map.put("format", "xml");
		if (!TextUtils.isEmpty(appkey))
			map.put("app_key", appkey);
		if (!TextUtils.isEmpty(license))
			map.put("license", license);
		if (!TextUtils.isEmpty(cityid))
			map.put("cityid", cityid);
		map.put("graphic", "0");
		map.put("text", "0");
		map.put("event", "0");
		map.put("triptips", "1");
		map.put("location_type", "2");
		map.put("company", "sdk");
		if (!TextUtils.isEmpty(location))
			map.put("location", location);
		Set<String> keys = map.keySet();
		Iterator<String> itar = keys.iterator();
		StringBuffer sb = new StringBuffer();

		while (itar.hasNext()) {
			String key = itar.next();
			String val = URLEncoder.encode(map.get(key));
			// The first pair gets no leading ampersand.
			if (sb.length() == 0) {
				sb.append(key + "=" + val);
			} else {
				sb.append("&" + key + "=" + val);
			}
		}
		return sb.toString();
	
	}
}
