/*
 * Hosts the main traffic screen, which shows either a Baidu map with a traffic tile overlay or a
 * graphic traffic view, picked by whether the current city supports graphics. A Handler-driven
 * loop redraws whichever view is active and restarts the trip-tips request every refreshRate
 * minutes. The loop starts 100 ms after the view is created and is stopped on destroy. A
 * city-update broadcast restarts the loop, clears weibo data, recenters the map and picks the mode
 * again. Trip-tips results come back through travelCallBack into the info text, and lifecycle
 * calls are passed on to the MapView.
 */
package pc.com.evtalia.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TileOverlay;
import com.baidu.mapapi.map.TileOverlayOptions;
import com.baidu.mapapi.map.TileProvider;
import com.baidu.mapapi.map.UrlTileProvider;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.MetaCitiesClient;
import com.pelbevan.icloud.traffic.meta.entities.MetaCitiesEntity;
import com.pelbevan.icloud.traffic.travel.TripTipsClient;
import com.pelbevan.icloud.traffic.travel.entity.TripTipsResult;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.TrafficCloudQueryActivity;
import pc.com.evtalia.activity.TrafficLibraryQueryActivity;
import pc.com.evtalia.activity.WeiboUpActivity;
import pc.trafficmap.activity.ui.view.GraphicsTrafficView;
import pc.trafficmap.activity.ui.widget.TrafficTimeButton;
import pc.trafficmap.modul.weibomgr.WeiboDataMgr;
import pc.trafficmap.modul.weibomgr.WeiboDownloadMgr;
import pc.trafficmap.modul.weibomgr.WeiboUserMgr;

public class TrafficMapFragment extends BasicFragment {
	@InjectView(id = R.id.container)
	ViewGroup mContainer;
	@InjectView(id = R.id.navTitle)
	TextView navTitle;
	@InjectView(id = R.id.navStatus)
	ProgressBar navStatus;
	@InjectView(click = "btnClick", id = R.id.navBtnRight)
	Button navBtnRight;
	@InjectView(click = "btnClick", id = R.id.imgbtn_locate)
	ImageButton imgbtn_Locate;
	@InjectView(click = "btnClick", id = R.id.btn_traffic_time)
	TrafficTimeButton btn_traffic_time;
	@InjectView(id = R.id.frame_weather)
	View frame_weather;
	@InjectView(id = R.id.flipper_info)
	TextView flipper_info;

	@InjectView(click = "scaleMap", id = R.id.btnMapScaleUp)
	ImageButton btnMapScaleUp;
	@InjectView(click = "scaleMap", id = R.id.btnMapScaleDown)
	ImageButton btnMapScaleDown;
	@InjectView(click = "btnClick", id = R.id.btnSearchVoice)
	ImageButton btnSearchVoice;
	@InjectView(click = "btnClick", id = R.id.btnSearchText)
	EditText btnSearchText;

	// 地图
	@InjectView(id = R.id.mapHandlerLayer)
	View mapHandlerLayer;
	@InjectView(id = R.id.mapEngine)
	MapView mapView;
	BaiduMap gaodeMap;
	// 图表
	@InjectView(id = R.id.graphicsTraffic)
	GraphicsTrafficView graphicsTraffic;

	@InjectView(id = R.id.compyLogoView)
	View compyLogoView;

	@Inject
	IDialog myToast;

	/**
	 * True while the map mode is shown and false in graphic mode; the refresh runnable and the
	 * right nav button both read it to decide which view to update or switch to.
	 */
	boolean isSwitchover = true;;

	/**
	 * Minutes between traffic refreshes; the default 5 becomes 5 * 1000 * 60 = 300000 ms in the
	 * runnable.
	 */
	public float refreshRate = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the activity here and unregistered in onDestroy, so the two calls must
		// stay paired.
		getActivity()
				.registerReceiver(cityUpdateBroadcastReceiver,
						new IntentFilter("cn.evtalia.action.cityupdate"));
		citiesClient = new MetaCitiesClient(getActivity());

		mTravelClient = new TripTipsClient(getActivity());
		// The callback is registered before the first mTravelClient.start() in the refresh
		// runnable, so every result reaches travelCallBack.
		mTravelClient.registerDataReceiver(travelCallBack);

		layout = R.layout.frag_trafficmap;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before any injected view is touched; it also binds the click handlers btnClick
		// and scaleMap by name.
		InjectUtil.inject(this);

		navTitle.requestFocus();
		navTitle.setText(R.string.nav_appname);

		// 保留动画绘制缓存
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		loadMapMode();

		weiboOauth();

		// Called before gaodeMap is assigned below; this works because the first run is posted
		// with a 100 ms delay and so runs only after this method returns.
		startTrafficInfoTime(true);

		gaodeMap = mapView.getMap();
		// Starts the map at zoom level 12.
		gaodeMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12.0f));
		gaodeMap.setMyLocationEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mapView.onDestroy();

		getActivity().unregisterReceiver(cityUpdateBroadcastReceiver);

		startTrafficInfoTime(false);
		graphicsTraffic.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 配置地图模式和空间
	 */
	private void loadMapMode() {
		// citiesClient is created in onCreate, so it is set by the time any view exists.
		if (citiesClient != null) {
			navBtnRight.setEnabled(true);

			if(citiesClient.getCurCity().isSupportGraphic()){
				navBtnRight.setEnabled(true);
				loadMap_jiantu();
			} else {
				navBtnRight.setEnabled(false);
				loadMap_ditu();
			}
		}
	}

	/**
	 * Graphic mode: darker overlay colours, map and its handler layer hidden, graphic view and
	 * logo shown, and weibo downloads paused.
	 */
	private void loadMap_jiantu() {
		frame_weather.setBackgroundColor(0x66333333);
		flipper_info.setTextColor(0xffaaaaaa);
		btn_traffic_time
				.setBackgroundResource(R.drawable.abs_custom_refresh_holo_back);
		isSwitchover = false;

		mapHandlerLayer.setVisibility(View.GONE);
		navBtnRight.setText(R.string.view_ditu);
		graphicsTraffic.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.GONE);
		compyLogoView.setVisibility(View.VISIBLE);
		WeiboDownloadMgr.Instance().pauseDownload();
	}

	/**
	 * Map mode, the reverse of loadMap_jiantu, which also resumes weibo downloads.
	 */
	private void loadMap_ditu() {
		frame_weather.setBackgroundColor(0x66aaaaaa);
		flipper_info.setTextColor(0xff333333);
		btn_traffic_time
				.setBackgroundResource(R.drawable.abs_custom_refresh_holo_light);
		isSwitchover = true;

		mapHandlerLayer.setVisibility(View.VISIBLE);
		navBtnRight.setText(R.string.view_jiantu);
		graphicsTraffic.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);
		compyLogoView.setVisibility(View.GONE);
		WeiboDownloadMgr.Instance().continueDownload();
	}

	MetaCitiesClient citiesClient;
	String url = "http://tiles-a.example/TrafficTile?x=%d&y=%d&zoom=%d";
	String TILE_HOST = "tiles-b.example:8080";
	String URL_EVTALIA = "http://%s/TrafficTile?x={x}&y={y}&zoom={z}";
	TileOverlay mTrafficOverlay;
	/**
	 * The host from getCloudAddr(TILE_HOST) fills the single %s, while {x}, {y} and {z} are left
	 * in the template for the map SDK to replace per tile; tiles are served only for zoom levels 4
	 * to 20.
	 */
	TileProvider tileProvider = new UrlTileProvider() {
		@Override
		public String getTileUrl() {
			return String.format(URL_EVTALIA, PelbevanConstact.instance(getContext()).getCloudAddr(TILE_HOST));
		}

		@Override
		public int getMaxDisLevel() {
			return 20;
		}

		@Override
		public int getMinDisLevel() {
			return 4;
		}
	};

	/**
	 * The old overlay's cache is cleared and the overlay removed before a new one is added, so
	 * each refresh fetches fresh tiles instead of stacking layers or reusing cached images.
	 */
	void updateMapTraffic() {
		if (mTrafficOverlay != null) {
			mTrafficOverlay.clearTileCache();
			mTrafficOverlay.removeTileOverlay();
		}

		mTrafficOverlay = gaodeMap.addTileLayer(new TileOverlayOptions()
				.tileProvider(tileProvider).setMaxTileTmp(256));
	}

	TripTipsClient mTravelClient;

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void btnClick(View v) {
		// Called through the click binding set up by InjectUtil for each view annotated with click
		// = "btnClick".
		switch (v.getId()) {
		case R.id.btn_traffic_time:
			checkTrafficInfoFlag();
			break;
		case R.id.navBtnRight:
			// The mode toggles only for cities that support the graphic view; otherwise the map
			// stays shown.
			if(citiesClient.getCurCity().isSupportGraphic()) {
				if(isSwitchover) {
					loadMap_jiantu();				
				} else {
					loadMap_ditu();
				}
			} 
			break;
		case R.id.imgbtn_locate:
			isGpsGollow = true;
			myToast.showToastShort(getActivity(), "开始定位");
			break;
		case R.id.btnSearchVoice:
			Intent voiceAskIntent = new Intent(getActivity(),
					TrafficCloudQueryActivity.class);
			startActivity(voiceAskIntent);
			break;
		case R.id.btnSearchText:
			Intent intentSearch = new Intent(getActivity(),
					TrafficLibraryQueryActivity.class);
			startActivity(intentSearch);
			break;
		case R.id.btn_nav_weibo: {
			Intent intentWeibo = new Intent(getActivity(),
					WeiboUpActivity.class);
			startActivity(intentWeibo);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 地图放大、缩小
	 * 
	 * @param v
	 */
	public void scaleMap(View v) {
		// Each button animates the map one zoom step in or out from its current level.
		switch (v.getId()) {
		case R.id.btnMapScaleUp:
			gaodeMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
			break;
		case R.id.btnMapScaleDown:
			gaodeMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			break;

		default:
			break;
		}
	}

	private void showToast(int resId) {
		myToast.showToastShort(getActivity(), getResources().getString(resId));
	}

	/**
	 * Stopping before starting removes any pending callback, so only one refresh chain runs
	 * afterwards.
	 */
	private void switcherCity() {
		MetaCitiesEntity city = citiesClient.getCurCity();
		startTrafficInfoTime(false);
		startTrafficInfoTime(true);

		WeiboDataMgr.Instance().ClearWeiboData();

		WeiboDataMgr.Instance().ClearTrafficEventData();

		WeiboDataMgr.Instance().ClearRoadConditionData();

		// 更新地图
		CoordinateConverter convert = new CoordinateConverter();
		// The city centre is converted from COMMON coordinates to Baidu coordinates before the
		// camera moves, since the map uses Baidu coordinates.
		LatLng ll = new LatLng(city.getCenterLL().getLatitude(), city
				.getCenterLL().getLongitude());
		convert.from(CoordinateConverter.CoordType.COMMON).coord(ll);
		gaodeMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(convert.convert()));

		WeiboDownloadMgr.Instance().ManualUpdateWeibo();
		WeiboDownloadMgr.Instance().ManualUpdateEventWeibo();
	}

	/** 切换城市广播 */
	private BroadcastReceiver cityUpdateBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.evtalia.action.cityupdate".equals(action)) {
				// 配置地图空间
				switcherCity();

				// graphicsTraffic is injected in onViewCreated, so a broadcast arriving before
				// that finds it null.
				if (graphicsTraffic != null) {
					graphicsTraffic.cleanTraffic();
				}

				// Runs after switcherCity so the mode follows the new city's graphic support.
				loadMapMode();
			}
		}
	};

	boolean isGpsGollow = true;
	BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// Location updates are handled only while the map mode is visible.
				if (mapView.getVisibility() == View.VISIBLE) {
					// Only these four location type codes are accepted; a null location or any
					// other code shows a failure toast.
					if (location != null
							&& ((location.getLocType() == 65)
									|| (location.getLocType() == 66)
									|| (location.getLocType() == 161) || (location
									.getLocType() == 61))) {
						// 将定位坐标转换成百度坐标
						CoordinateConverter converter = new CoordinateConverter();
						converter.from(CoordinateConverter.CoordType.COMMON).coord(
								new LatLng(location.getLatitude(), location
										.getLongitude()));
						Location l = new Location("GPS");

						LatLng posPt = converter.convert();
						l.setLatitude(posPt.latitude);
						l.setLongitude(posPt.longitude);
						l.setAccuracy(location.getRadius());
						l.setSpeed(location.getSpeed());
					} else {
						myToast.showToastShort(getActivity(), "定位失败");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Manual refresh: restarting makes the runnable fire 100 ms from now and resets the countdown
	 * to the next scheduled refresh from that point.
	 */
	private void checkTrafficInfoFlag() {
		startTrafficInfoTime(false);
		startTrafficInfoTime(true);
		WeiboDownloadMgr.Instance().ManualUpdateEventWeibo();
	}

	Handler updatrTrafficHandler = new Handler();
	/**
	 * Each run posts itself again at its end, forming a chain that only removeCallbacks in
	 * startTrafficInfoTime breaks.
	 */
	Runnable updateTrafficRunn = new Runnable() {
		@Override
		public void run() {
			btn_traffic_time.updateTrafficTime();
			mTravelClient.start();
			// 更新路况数据
			if(isSwitchover) {
				updateMapTraffic();
			} else {			
				graphicsTraffic.updateTraffic();			
		}
			updateTraffic((long) (refreshRate * 1000 * 60));
	}
	};

	private void startTrafficInfoTime(boolean isShow) {
		if (isShow) {
			// 启动路况定时更新
			updateTraffic(0);
		} else {
			updatrTrafficHandler.removeCallbacks(updateTrafficRunn);
		}
	}

	/**
	 * A non-positive delay becomes 100 ms, so updateTraffic(0) runs the runnable about 100 ms
	 * later rather than at once.
	 */
	void updateTraffic(long time) {
		if (time > 0)
			updatrTrafficHandler.postDelayed(updateTrafficRunn, time);
		else {
			updatrTrafficHandler.postDelayed(updateTrafficRunn, 100);
		}
	}

	BasicServerClient.CallBack<TripTipsResult> travelCallBack = new BasicServerClient.CallBack<TripTipsResult>() {

		@Override
		public void error(int code, String msg) {
		}

		@Override
		public void success(TripTipsResult entity) {
			// Builds the city name and a colon, then the weather summary and a newline if weather
			// is present, then the limits; a null entity leaves only the city-name prefix.
			String msg = PelbevanConstact.instance(getActivity()).getCityName()
					+ "：";
			if (entity != null) {
				if (entity.weather != null)
					msg += entity.weather.toSimple() + "\n";
				msg += entity.limits;
			}
			flipper_info.setText(msg);
		}

	};

	private void weiboOauth() {
		if (!WeiboUserMgr.Instance().isOauthWeibo()) {
		}
	}

}
