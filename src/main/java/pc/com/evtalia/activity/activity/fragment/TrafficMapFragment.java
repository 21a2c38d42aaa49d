/*
 * Shows traffic for the current city in one of two modes: a Baidu map carrying location,
 * traffic-tile and weibo overlays, or a schematic GraphicsTrafficView, with navBtnRight switching
 * between them. onCreate registers two broadcast receivers and starts the gps service,
 * onViewCreated injects the views, picks the mode, starts a repeating refresh timer, attaches the
 * overlays and subscribes to position updates, and onDestroy undoes these steps. Position fixes
 * arrive from positionData through positionObserver, which moves the map, feeds the location
 * overlay and hands WeiboDownloadMgr either the fix or the city centre. The fields city,
 * isSwitchover, isGpsGollow, isCurrent, myLocation and myCDPoint are shared by the timer task, the
 * observer, the map listener and switcherCity.
 */
package pc.com.evtalia.activity.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evtalia.trafficmap.activity.ui.dialog.CustomDialog;
import cn.evtalia.trafficmap.activity.ui.view.GraphicsTrafficView;
import cn.evtalia.trafficmap.activity.ui.widget.MyPopupWindow_MapLayers;
import cn.evtalia.trafficmap.activity.ui.widget.TrafficTimeButton;
import cn.evtalia.trafficmap.activity.ui.widget.TripTipsHeadViewFlipper;
import cn.evtalia.trafficmap.data.HighWayCityPrefence;
import cn.evtalia.trafficmap.data.MyPositionPrefence;
import cn.evtalia.trafficmap.map.BaiduMapApplication;
import cn.evtalia.trafficmap.map.baidu.TrafficGroundOverlay;
import cn.evtalia.trafficmap.map.baidu.WeiboItemOverlay;
import cn.evtalia.trafficmap.map.tools.MapTools;
import cn.evtalia.trafficmap.modul.MainMgr;
import cn.evtalia.trafficmap.modul.metadatamgr.CityData;
import cn.evtalia.trafficmap.modul.metadatamgr.CityUtil;
import cn.evtalia.trafficmap.modul.metadatamgr.MetadataMgr;
import cn.evtalia.trafficmap.modul.systemsettings.SettingPreference;
import cn.evtalia.trafficmap.modul.weibomgr.WeiboDataMgr;
import cn.evtalia.trafficmap.modul.weibomgr.WeiboDownloadMgr;
import cn.evtalia.trafficmap.modul.weibomgr.WeiboUserMgr;
import cn.evtalia.trafficmap.util.CDPoint;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.activity.SearchTrafficActivity;
import pc.com.evtalia.activity.activity.VoiceAskTrafficActivity;
import pc.com.evtalia.activity.activity.WeiboUpActivity;

public class TrafficMapFragment extends Fragment {

	@InjectView(click = "scaleMap", id = R.id.btnMapScaleDown)
	ImageButton btnMapScaleDown;
	@InjectView(click = "scaleMap", id = R.id.btnMapScaleUp)
	ImageButton btnMapScaleUp;

	@Inject
	HighWayCityPrefence test;
	@Inject
	MyPositionPrefence positionData;
	@Inject
	SettingPreference settingData;
	@InjectView(id = R.id.mapHandlerLayer)
	View mapHandlerLayer;
	@InjectView(id = R.id.container)
	ViewGroup mContainer;
	@InjectView(id = R.id.navStatus)
	ProgressBar navStatus;

	@InjectView(id = R.id.mapEngine)
	MapView mapView;
	@InjectView(click = "btnClick", id = R.id.navBtnRight)
	Button navBtnRight;
	@InjectView(id = R.id.navTitle)
	TextView navTitle;
	@InjectView(click = "btnClick", id = R.id.imgbtn_locate)
	ImageButton imgbtn_Locate;
	@InjectView(id = R.id.graphicsTraffic)
	GraphicsTrafficView graphicsTraffic;
	@InjectView(id = R.id.flipper_info)
	TripTipsHeadViewFlipper flipper_info;
	@InjectView(id = R.id.frame_weather)
	View frame_weather;
	@InjectView(click = "btnClick", id = R.id.btn_traffic_time)
	TrafficTimeButton btn_traffic_time;// 右上角时间按钮
	@InjectView(id = R.id.img_weibo_send_state)
	ImageView img_weibo_send_state;//微博发送状态
	/**
	 * Read by btnClick to decide which way to toggle, and by the timer task to decide whether to
	 * refresh the map overlays or the schematic view.
	 */
	boolean isSwitchover = true;// true地图，false立交
	/**
	 * Can be null when MetadataMgr has no current city, and loadMapMode then leaves every view as
	 * the layout set it.
	 */
	private CityData city = null;
	
	@InjectView(click = "btnClick", id = R.id.btnSearchText)
	EditText btnSearchText;
	
	@InjectView(click = "btnClick", id = R.id.btnSearchVoice)
	Button btnSearchVoice;
	
	MapController mController;
	TrafficGroundOverlay mTrafficGroundOverlay;
	WeiboItemOverlay mWeiboItemOverlay;
	MyLocationOverlay mLocationOverlay;
	@Inject
	IDialog myToast;
	MyPopupWindow_MapLayers popupLayers;
	private Timer trafficTimer;
	
	private CityUtil cityUtil;

	/**
	 * In minutes. checkTrafficInfoFlag overwrites it from settingData before the timer is
	 * rescheduled.
	 */
	public float refreshRate = 5;// 更新频率

	Intent gpsService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cityUtil = CityUtil.getInstance(this.getActivity());
		MetadataMgr tMetadataMgr = MainMgr.Instance().getMetadataMgr();
		city = tMetadataMgr.getCurCityInfo();

		// Both receivers are registered on the activity here and unregistered in onDestroy, so the
		// calls must stay paired across the two lifecycle methods.
		getActivity().registerReceiver(weiboSendStateBroadcastReceiver,
				new IntentFilter("cn.evtalia.action.weiboSendState"));

		getActivity().registerReceiver(cityUpdateBroadcastReceiver,
				new IntentFilter("cn.evtalia.action.cityupdate"));

		// The intent is kept in a field so onDestroy can stop the same service.
		gpsService = new Intent("cn.evtalia.trafficmap.gpsservice.register");
		getActivity().startService(gpsService);
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_trafficmap, null);
		return v;
	}

	private BroadcastReceiver weiboSendStateBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The layout's image must hold an AnimationDrawable for this cast to work. A missing
			// "state" extra counts as false and hides the indicator.
			AnimationDrawable animation = (AnimationDrawable) img_weibo_send_state
					.getDrawable();
			if (intent.getBooleanExtra("state", false)) {
				img_weibo_send_state.setVisibility(View.VISIBLE);
				animation.start();
			} else {
				img_weibo_send_state.setVisibility(View.GONE);
				animation.stop();
			}
		}
	};
	/**
	 * 接收广播更新城市信息。
	 */
	private BroadcastReceiver cityUpdateBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// switcherCity has to run first because it replaces city, which loadMapMode then reads
			// to choose the mode for the new city.
			switcherCity();
			loadMapMode();
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must come before any use of the view or preference fields below.
		InjectUtil.inject(this);

		navTitle.requestFocus();
		navTitle.setText(R.string.nav_appname);
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		loadMapMode(); // 加载地图、简图模式
		weiboOauth();
		// Schedules the first refresh 300 ms from now, and it repeats every refreshRate minutes.
		startTrafficInfoTime(true); // 开始拥堵时间

		mLocationOverlay = new MyLocationOverlay(mapView);
		mLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
		mLocationOverlay.disableCompass();
		mapView.getOverlays().add(mLocationOverlay);

		mTrafficGroundOverlay = new TrafficGroundOverlay(mapView,
				this.getActivity());
		mapView.getOverlays().add(mTrafficGroundOverlay);

		mWeiboItemOverlay = new WeiboItemOverlay(this.getActivity(),
				this.getActivity().getResources().getDrawable(R.drawable.icon),
				mapView);
		mapView.getOverlays().add(mWeiboItemOverlay);

		mapView.refresh();
		// Map load and map move events from here drive mapViewListener, which centres the map and
		// controls follow mode.
		mapView.regMapViewListener(
				((BaiduMapApplication) this.getActivity().getApplication()).mBMapManager,
				mapViewListener);

		mController = mapView.getController();
		mController.setZoom(15);
		mController.setOverlookingGesturesEnabled(false);// 不允许启用3D地图手势以及不允许启用旋转地图手势
		mController.setRotationGesturesEnabled(false);

		// The observer is registered before load() so that any change notification raised while
		// loading reaches positionObserver.
		positionData.registerDataSetObserver(positionObserver);
		positionData.load();
		settingData.load();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

		// Each resume reads the current refresh rate from settings, restarts the timer and
		// requests event weibo.
		checkTrafficInfoFlag();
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
		// Teardown mirrors the setup in onCreate and onViewCreated. Cancelling the timer stops the
		// task from reaching the views after they are gone.
		mapView.destroy();
		getActivity().unregisterReceiver(cityUpdateBroadcastReceiver);
		getActivity().unregisterReceiver(weiboSendStateBroadcastReceiver);
		getActivity().stopService(gpsService);
		startTrafficInfoTime(false);
		graphicsTraffic.onDestroy();
	}

	/**
	 * A city with synthesized traffic opens in the schematic mode with the toggle enabled. Any
	 * other city gets only the map, and the toggle is disabled.
	 */
	private void loadMapMode() {
		if (city != null) {
			navBtnRight.setEnabled(true);
			if (city.isSynthesize_traffic()) {// true为综述城市，否则直接为地图
				navBtnRight.setEnabled(true);
				// 加载简图
				loadMap_jiantu();
			} else {
				navBtnRight.setEnabled(false);
				loadMap_ditu();
			}
		}
	}

	/**
	 * 加载简图
	 */
	private void loadMap_jiantu() {
		// loadMap_jiantu and loadMap_ditu set the same views to opposite states, so a change to
		// one needs the matching change in the other. Weibo download is paused while the map is
		// hidden and resumed by loadMap_ditu.
		frame_weather.setBackgroundResource(R.drawable.abs_image_weather_holo_back);
		
		flipper_info.setTextColor(Color.WHITE);
		btn_traffic_time.setBackgroundResource(R.drawable.abs_custom_refresh_holo_back);
		isSwitchover = false;
		mapHandlerLayer.setVisibility(View.GONE);
		
		navBtnRight.setText(R.string.view_ditu);
		graphicsTraffic.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.GONE);
		WeiboDownloadMgr.Instance().pauseDownload();

	}

	/**
	 * 加载地图
	 */
	private void loadMap_ditu() {
		frame_weather.setBackgroundResource(R.drawable.abs_image_weather_holo_light);
		
		flipper_info.setTextColor(0xff666666);
		btn_traffic_time.setBackgroundResource(R.drawable.abs_custom_refresh_holo_light);
		isSwitchover = true;
		mapHandlerLayer.setVisibility(View.VISIBLE);
		
		navBtnRight.setText(R.string.view_jiantu);
		graphicsTraffic.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);

		WeiboDownloadMgr.Instance().continueDownload();
	}

	/**
	 * Dispatches clicks by view id for every view injected with click = "btnClick".
	 */
	public void btnClick(View v) {

		switch (v.getId()) {
		case R.id.btn_traffic_time:
			checkTrafficInfoFlag();// 重新设置时间
			break;
		case R.id.imgbtn_locate:
			// Re-enables follow mode, and the notification reruns positionObserver with the latest
			// fix so the map moves back onto it.
			isGpsGollow = true;
			positionData.notifyDataSetChanged();
			break;
		case R.id.navBtnRight:
			// Toggling only happens for synthesized-traffic cities. For other cities the button is
			// disabled by loadMapMode.
			if (city.isSynthesize_traffic()) {
				if (isSwitchover) {
					loadMap_jiantu();
				} else {
					loadMap_ditu();
				}
			}
			break;
		case R.id.btnSearchText:
			Intent intentSearch = new Intent(getActivity(), SearchTrafficActivity.class);
			startActivity(intentSearch);
			break;
		case R.id.btnSearchVoice:
			Intent voiceAskIntent = new Intent(getActivity(), VoiceAskTrafficActivity.class);
			startActivity(voiceAskIntent);
			break;
		case R.id.btn_nav_weibo:
			Intent intentWeibo = new Intent(getActivity(), WeiboUpActivity.class);
			startActivity(intentWeibo);
			break;
		default:
			break;
		}
	}

	/**
	 * Zooms the map one level in or out, depending on which scale button was clicked.
	 */
	public void scaleMap(View v) {
		switch (v.getId()) {
		case R.id.btnMapScaleUp:
			mController.zoomIn();
			break;
		case R.id.btnMapScaleDown:
			mController.zoomOut();
			break;
		default:
			break;
		}
	}

	/**
	 * When true, each new fix recentres the map. It is turned off by a user pan (onMapMoveFinish)
	 * or by a fix outside the city, and turned on by the locate button, by map load and by
	 * switching to a city that contains the fix.
	 */
	boolean isGpsGollow = true;

	/**
	 * Uses only the first entry of positionData.locations. Any exception, for example while city
	 * is still null, is printed and ends the update for that fix.
	 */
	DataSetObserver positionObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			try {
				if (positionData.locations.size() > 0) {

					BDLocation location = positionData.locations.get(0);
					myCDPoint = new CDPoint(location.getLongitude(), location
							.getLatitude());
					// Stored in the field because switcherCity and onMapLoadFinish also test this
					// point against a city's scope.
					isCurrent = MapTools.isInCurrentCity(myCDPoint,
							city.getScopePoint());
					// The map works in microdegrees in Baidu coordinates, so each fix is scaled
					// and converted. For example, latitude 39.9 becomes 39900000 before
					// conversion, and the int cast drops any remaining fraction.
					final GeoPoint p = CoordinateConvert.fromGcjToBaidu(new GeoPoint(
							(int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));

					if (isCurrent) {
						if (isGpsGollow) {
							mController.animateTo(p);
						}
					} else {
						// The prompt appears only while follow mode is on, and it switches follow
						// off at once. Later fixes outside the city therefore update silently
						// until follow is re-enabled.
						if (isGpsGollow) {
							isGpsGollow = false;
							new CustomDialog.Builder(TrafficMapFragment.this.getActivity())
									.setMessage("当前位置不在选择城市范围内，是否仍然显示当前位置？")
									.setTitle("定位")
									.setPositiveButton(R.string.my_switch,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													mController.animateTo(p);
													Location tempLocation= new Location(LocationManager.NETWORK_PROVIDER);
													tempLocation.setLongitude(city.getCentrePoint().getLongitude());
													tempLocation.setLatitude(city.getCentrePoint().getLatitude());
													// Accepting the prompt shows the fix on the map,
													// while weibo downloads stay keyed to the city
													// centre.
													WeiboDownloadMgr.Instance().setLocation(tempLocation,true);
													WeiboDownloadMgr.Instance().ManualUpdateWeibo();
													WeiboDownloadMgr.Instance().ManualUpdateEventWeibo();
													dialog.dismiss();
												}
											})
									.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create().show();
						}
					}

					// The overlay gets the converted coordinates, turned back into degrees.
					LocationData mLocationData = new LocationData();
					mLocationData.accuracy = location.getRadius();
					mLocationData.latitude = p.getLatitudeE6() / 1e6;
					mLocationData.longitude = p.getLongitudeE6() / 1e6;
					mLocationData.direction = location.getDirection();
					mLocationData.speed = location.getSpeed();
					mLocationOverlay.setData(mLocationData);
					mapView.refresh();

					// myLocation keeps the raw, unconverted coordinates. This is the form passed
					// to WeiboDownloadMgr and the form lockPosition checks for.
					myLocation = new Location("GPS");
					myLocation.setLatitude(location.getLatitude());
					myLocation.setLongitude(location.getLongitude());
					myLocation.setSpeed(location.getSpeed());
					if (isCurrent) {
						WeiboDownloadMgr.Instance().setLocation(myLocation,true);
					} else {
						// The copy keeps the fix's other fields, such as speed, but replaces the
						// position with the city centre, so weibo requests stay inside the
						// selected city.
						Location tempLocation = new Location(myLocation);
						tempLocation.setLongitude(city.getCentrePoint()
								.getLongitude());
						tempLocation.setLatitude(city.getCentrePoint()
								.getLatitude());
						WeiboDownloadMgr.Instance().setLocation(tempLocation,true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 切换城市后重新更新数据。
	 */
	private void switcherCity() {
		MetadataMgr tMetadataMgr = MainMgr.Instance().getMetadataMgr();
		city = tMetadataMgr.getCurCityInfo();
		startTrafficInfoTime(false);// 停止拥堵时间
		startTrafficInfoTime(true);// 开始拥堵时间
		WeiboDataMgr.Instance().ClearWeiboData();
		WeiboDataMgr.Instance().ClearTrafficEventData();
		WeiboDataMgr.Instance().ClearRoadConditionData();
		// With no fix yet, the map is centred on the new city and the downloads use whatever
		// location WeiboDownloadMgr already holds.
		if (myLocation == null || myCDPoint == null) {
			final GeoPoint p = CoordinateConvert.fromGcjToBaidu(new GeoPoint(
					(int) (city.getCentrePoint().getLatitude() * 1E6),
					(int) (city.getCentrePoint().getLongitude() * 1E6)));
			mController.animateTo(p);
			WeiboDownloadMgr.Instance().ManualUpdateWeibo();
			WeiboDownloadMgr.Instance().ManualUpdateEventWeibo();
			return;
		}
		isCurrent = MapTools.isInCurrentCity(myCDPoint, city.getScopePoint());
		if (isCurrent) {
			WeiboDownloadMgr.Instance().setLocation(myLocation,true);
			WeiboDownloadMgr.Instance().ManualUpdateWeibo();
			WeiboDownloadMgr.Instance().ManualUpdateEventWeibo();
			isGpsGollow = true;
		} else {
			isGpsGollow = false;
			// The dialog is built once and shown again on later switches. Its listeners read the
			// city field when clicked, so they always use the current city rather than the one
			// that was current when the dialog was built.
			if(switchMapDialog == null)
			{
				switchMapDialog = new CustomDialog.Builder(this.getActivity())
						.setMessage(R.string.my_locatuon_switch)
						.setTitle(R.string.startInput)
						.setPositiveButton(R.string.my_switch,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										final GeoPoint p = CoordinateConvert
												.fromGcjToBaidu(new GeoPoint(
														(int) (city
																.getCentrePoint()
																.getLatitude() * 1E6),
														(int) (city
																.getCentrePoint()
																.getLongitude() * 1E6)));
										mController.animateTo(p);
										Location tempLocation = new Location(LocationManager.NETWORK_PROVIDER);
										tempLocation.setLongitude(city.getCentrePoint().getLongitude());
										tempLocation.setLatitude(city.getCentrePoint().getLatitude());
										WeiboDownloadMgr.Instance().setLocation(tempLocation,true);
										WeiboDownloadMgr.Instance().ManualUpdateWeibo();
										WeiboDownloadMgr.Instance().ManualUpdateEventWeibo();
										dialog.dismiss();
									}
								}).setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									// Declining keeps the map where it is but still refreshes
									// weibo, using the location WeiboDownloadMgr already has.
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										WeiboDownloadMgr.Instance().ManualUpdateWeibo();
										WeiboDownloadMgr.Instance().ManualUpdateEventWeibo();
									}
								}).create();
			}
			switchMapDialog.show();
			}
	}

	CustomDialog switchMapDialog;

	// 检查状态
	private void checkTrafficInfoFlag() {
		this.refreshRate = settingData.refresh_rate;

		// 开始拥堵时间
		startTrafficInfoTime(false);
		startTrafficInfoTime(true);
		WeiboDownloadMgr.Instance().ManualUpdateEventWeibo();
	}

	// 拥堵时间开关
	private void startTrafficInfoTime(boolean isShow) {
		if (isShow) {
			if (trafficTimer != null) {
				this.trafficTimer.cancel();
			}
			TimerTask mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread every period. The map overlays are refreshed
					// in map mode, and the schematic view otherwise.
					btn_traffic_time.updateTrafficTime();// 拥堵时间按钮
					flipper_info.initInfo();// 滚动信息栏（头部）
					if (isSwitchover) {
						mTrafficGroundOverlay.refreshRoadTile();
						mWeiboItemOverlay.refreshWeibo();
					} else {
						graphicsTraffic.updateTraffic();
					}
				}
			};
			// 启动定时器
			this.trafficTimer = new Timer();
			// 设置定时器，间隔为更新频率（分钟）
			int temp_refreshRate = new BigDecimal(this.refreshRate * 1000 * 60)
					.intValue();
			trafficTimer.schedule(mTimerTask, 300, temp_refreshRate);
		} else {
			if (this.trafficTimer != null) {
				this.trafficTimer.cancel();
			}
		}
	}

	/** 微博认证 */
	private void weiboOauth() {
		WeiboUserMgr.Instance().isOauthWeibo();
	}

	
	/**
	 * Shows a short toast with the string for resId through the injected dialog helper.
	 */
	private void showToast(int resId) {
		myToast.showToastShort(getActivity(), getResources().getString(resId));
	}

	/**
	 * 锁定当前位置
	 */
	public void lockPosition() {
		if (myLocation == null) {
			showToast(R.string.massage_toast_nolocation);
		} else {
			isMapLocation = true;
			showToast(R.string.massage_toast_location);
		}
	}

	private CDPoint myCDPoint;

	private Location myLocation;

	CDPoint recordCDPoint = null;

	private boolean isMapLocation = false;

	private boolean isCurrent = false;

	/**
	 * Passes map load and move events on to both data overlays and adjusts follow mode.
	 */
	MKMapViewListener mapViewListener = new MKMapViewListener() {

		@Override
		public void onMapMoveFinish() {
			mTrafficGroundOverlay.onMapMoveFinish();
			mWeiboItemOverlay.onMapMoveFinish();
			mapView.refresh();
			// Stops following after a pan, so the next fix does not pull the map away from where
			// the user moved it.
			isGpsGollow = false;
		}

		@Override
		public void onMapLoadFinish() {
			mTrafficGroundOverlay.onMapLoadFinish();
			mWeiboItemOverlay.onMapLoadFinish();
			isGpsGollow = true;
			// Re-reads the city, because this can fire before any city broadcast has updated the
			// field.
			city = MainMgr.Instance().getMetadataMgr().getCurCityInfo();
			final GeoPoint p = CoordinateConvert.fromGcjToBaidu(new GeoPoint(
					(int) (city.getCentrePoint().getLatitude() * 1E6),
					(int) (city.getCentrePoint().getLongitude() * 1E6)));
			// With no fix, or a fix outside the city, the map is centred on the city centre. A fix
			// inside the city is left to positionObserver, because follow mode was just turned on.
			if(positionData.locations.size()<=0){
				mController.animateTo(p);
			}
			else{

				final BDLocation location = positionData.locations.get(0);
				myCDPoint = new CDPoint(location.getLongitude(), location.getLatitude());
				isCurrent = MapTools.isInCurrentCity(myCDPoint,
						city.getScopePoint());
				if (!isCurrent) {
					mController.animateTo(p);
				}
			}
		}

		@Override
		public void onMapAnimationFinish() {

		}

		@Override
		public void onGetCurrentMap(Bitmap arg0) {

		}

		@Override
		public void onClickMapPoi(MapPoi arg0) {
					
		}

	};

}
