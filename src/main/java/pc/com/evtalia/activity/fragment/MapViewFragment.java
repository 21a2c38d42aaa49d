/*
 * Shows the map page. When its view is created, it sets up the map, centers on the selected city
 * and starts a timer that re-adds the traffic tile layer every refreshRate minutes. Two broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, do the rest. One updates the
 * selected city. The other, while follow mode is on, moves the location marker and camera to each
 * GPS fix. Dragging the map turns follow mode off, and the locate button or the switch dialog
 * turns it back on. Half a second after the page is resumed or shown, a check offers to move the
 * map if the located city differs from the selected one.
 */
package pc.com.evtalia.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TileOverlay;
import com.baidu.mapapi.map.TileOverlayOptions;
import com.baidu.mapapi.map.TileProvider;
import com.baidu.mapapi.map.UrlTileProvider;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.MetaCitiesClient;
import com.pelbevan.icloud.traffic.meta.entities.MetaCitiesEntity;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.com.evtalia.activity.R;
import pc.trafficmap.activity.ui.dialog.CustomDialog;

public class MapViewFragment extends BasicFragment {

    public static MapViewFragment instance(){
        return new MapViewFragment();
    }

    @Inject
    IDialog myToast;

    @InjectView(id = R.id.btnBack, click = "backToMainPage")
    Button btnBack;

    @InjectView(id = R.id.btnGetLocation, click = "getCurrentLocation")
    Button btnGetLocation;

    @InjectView(id = R.id.mapEngine)
    MapView mapEngine;

    /**
     * Taken from mapEngine in onViewCreated and null before that; the receivers and runnables use
     * it without a null check.
     */
    BaiduMap            gaodeMap;

    TileOverlay         mTrafficOverlay;
    MetaCitiesEntity    selectedCity;
    BDLocation          locationCity;

    MetaCitiesClient    citiesClient;
    CustomDialog        switchLocationDialog;

    /**
     * While true, each GPS broadcast recenters the map. A drag or the stay-here choice clears it;
     * the locate button or the switch choice sets it.
     */
    boolean gpsModeFollow = true;
    boolean mapIsShowing  = false;

    float   mapZoomLevel_DEF = 14f;

    private boolean needShowBackTips = true;
    /**
     * Minutes between traffic refreshes; 5 gives 5 * 60 * 1000 = 300000 ms as the delay in
     * updateTrafficRunn.
     */
    public float    refreshRate = 5;

    String url = "http://tiles.example/TrafficTile?x=%d&y=%d&zoom=%d";
    String TILE_HOST = "203.0.113.10:8012";
    String URL_EVTALIA = "http://%s/TrafficTile?x={x}&y={y}&zoom={z}";



    /**
     * Converts each GPS fix from the COMMON type into the coordinate system the map draws in,
     * before it is shown or used to move the camera.
     */
    CoordinateConverter converter = new CoordinateConverter()
            .from(CoordinateConverter.CoordType.COMMON);

    TileProvider tileProvider = new UrlTileProvider(){
        @Override
        public String getTileUrl() {
            // Only the %s host part is filled here, from getCloudAddr given TILE_HOST; the {x},
            // {y} and {z} placeholders stay for the tile provider to fill per tile.
            return String.format(URL_EVTALIA, PelbevanConstact.instance(getContext()).getCloudAddr(TILE_HOST));
        }

        @Override
        public int getMaxDisLevel() {
            // Together with getMinDisLevel, tiles are requested only for zoom levels 4 to 20.
            return 20;
        }

        @Override
        public int getMinDisLevel() {
            return 4;
        }
    };

    /**
     * Fixed starting point, shown only until moveToCenterOnSelectCityInMap animates away from it.
     */
    private LatLng chinaCenterLL =  new LatLng(39.915599, 116.404844);

    Handler updatrTrafficHandler = new Handler();
    Handler checkMapStatusHandler = new Handler();


    void updateTraffic(long delay){
        // Non-positive delays become 100 ms, so reStartMapTraffic's 0 refreshes almost at once.
        if(delay > 0){
            updatrTrafficHandler.postDelayed(updateTrafficRunn, delay);
        }else{
            updatrTrafficHandler.postDelayed(updateTrafficRunn, 100);
        }
    }

    Runnable updateTrafficRunn  = new Runnable() {
        @Override
        public void run() {
            updateMapTraffic();
            // Reschedules itself, so one post keeps the refresh loop alive until removeCallbacks
            // in onDestroy or reStartMapTraffic stops it.
            updateTraffic((long) (refreshRate * 60 * 1000));
        }
    };

    private BroadcastReceiver cityUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("cn.evtalia.action.cityupdate".equals(intent.getAction())){
                // The new city is re-read from citiesClient; the intent carries no data that is
                // used.
                selectedCity = citiesClient.getCurCity();
                moveToCenterOnSelectCityInMap();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = R.layout.frag_mapview_pager;
        // Each receiver registered here against the activity is unregistered in onDestroy; the
        // pairs must stay matched, or unregisterReceiver throws IllegalArgumentException.
        getActivity().registerReceiver(cityUpdateBroadcastReceiver, new IntentFilter("cn.evtalia.action.cityupdate"));
        getActivity().registerReceiver(getGPSBroadcastReceiver, new IntentFilter("pc.com.evtalia.activity.GPS_RECEIVER"));
        citiesClient = new MetaCitiesClient(getActivity());
        // May be null; moveToCenterOnSelectCityInMap then only zooms and does not move.
        selectedCity = citiesClient.getCurCity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InjectUtil.inject(this);
        gaodeMap = mapEngine.getMap();

        mapEngine.showZoomControls(false);
        mapEngine.showScaleControl(false);
        mapEngine.setLogoPosition(LogoPosition.logoPostionleftTop);
        gaodeMap.setOnMapTouchListener(mapTouchListener);
        // Sets the start position at once; the call on the line after next then animates to the
        // selected city.
        gaodeMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(chinaCenterLL, mapZoomLevel_DEF));

        gaodeMap.setMyLocationEnabled(true);

        moveToCenterOnSelectCityInMap();
        // Clears any pending refresh before posting a new one, so a recreated view never runs two
        // refresh loops.
        reStartMapTraffic();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapEngine.onResume();
        // Arms the one-shot city check; it does not repeat on its own.
        startGetLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapEngine.onPause();
        stopGetLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresh loop is stopped before the map is destroyed, so the runnable never reaches a
        // destroyed map.
        updatrTrafficHandler.removeCallbacks(updateTrafficRunn);
        mapEngine.onDestroy();
        getActivity().unregisterReceiver(cityUpdateBroadcastReceiver);
        getActivity().unregisterReceiver(getGPSBroadcastReceiver);
    }

    public void backToMainPage(){
        // parentFragment is set only when MainFragment selects the map page; before that, the back
        // button does nothing.
        if(parentFragment != null){
            parentFragment.showTrafficInfoPage();
        }
    }

    public void getCurrentLocation(){
        // Only raises the flag; the map moves on the next GPS broadcast.
        gpsModeFollow = true;
        myToast.showToastShort(getContext(), "正在更新位置");
    }

    // true when the located city differs from the selected city
    boolean mapOutOfSelectedCity() {
        return selectedCity != null && locationCity != null && locationCity.getCity() != null && !locationCity.getCity().contains(selectedCity.name);
    }

    void moveToMyLocationInMap(){
        // Uses the last stored fix. It is only called from the dialog, which mapOutOfSelectedCity
        // opens after checking that locationCity is non-null.
        gaodeMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
                converter.coord(new LatLng(locationCity.getLatitude(), locationCity.getLongitude())).convert()));
    }

    void moveToCenterOnSelectCityInMap(){
        if(selectedCity != null && selectedCity.getCenterLL() != null){
            gaodeMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                    new LatLng(selectedCity.getCenterLL().getLatitude(), selectedCity.getCenterLL().getLongitude()) ,
                    mapZoomLevel_DEF)
            );
        }else{
            // Without a city center, the camera keeps its position and only resets the zoom.
            gaodeMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mapZoomLevel_DEF));
        }
    }

    void updateMapTraffic(){

        // The old layer's cache is cleared and the layer removed before a new one is added. Each
        // refresh therefore replaces the layer rather than stacking it, and its tiles are fetched
        // again.
        if (mTrafficOverlay != null) {
            mTrafficOverlay.clearTileCache();
            mTrafficOverlay.removeTileOverlay();
        }

        mTrafficOverlay = gaodeMap.addTileLayer(new TileOverlayOptions().tileProvider(tileProvider));
    }

    void reStartMapTraffic(){
        updatrTrafficHandler.removeCallbacks(updateTrafficRunn);
        updateTraffic(0);
    }

    public void showMapView(){
        mapIsShowing = true;
        startGetLocation();
        showBackTips();
    }

    public void hideMapView(){
        mapIsShowing = false;
        stopGetLocation();
    }

    void startGetLocation(){
        // Posts a single check 500 ms later; stopGetLocation cancels it if the page is paused or
        // hidden first.
        checkMapStatusHandler.postDelayed(checkNeedTransliteMapRunn, 500);
    }

    void stopGetLocation(){
        checkMapStatusHandler.removeCallbacks(checkNeedTransliteMapRunn);
    }

    Runnable checkNeedTransliteMapRunn  = new Runnable() {
        @Override
        public void run() {
            if(mapOutOfSelectedCity()){
                // Built on the first mismatch and reused for later ones.
                if(switchLocationDialog == null) {
                    switchLocationDialog = new CustomDialog.Builder(getActivity())
                            .setMessage(getActivity().getString(R.string.my_locatuon_switch))
                            .setTitle(getActivity().getString(R.string.location_notify))
                            .setPositiveButton(getActivity().getString(R.string.my_switch), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    moveToMyLocationInMap();
                                    // Turns follow mode back on so later fixes keep the map
                                    // centered.
                                    gpsModeFollow = true;
                                }
                            }).setNegativeButton(getActivity().getString(R.string.stay_here), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    gpsModeFollow = false;
                                }
                            }).create();
                }
                switchLocationDialog.show();
            }
        }
    };

    BaiduMap.OnMapTouchListener mapTouchListener = new BaiduMap.OnMapTouchListener() {
        float startX = 0;
        float startY = 0;
        @Override
        public void onTouch(MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = motionEvent.getX();
                    startY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The threshold is 10 px on either axis. With a press at (100,100) and a move
                    // to (105,112), dy is 12, so follow mode turns off.
                    if(gpsModeFollow && (Math.abs(startX - motionEvent.getX()) > 10 || Math.abs(startY - motionEvent.getY()) > 10))
                        gpsModeFollow = false;
                    break;
            }
        }
    };

    private MainFragment parentFragment;
    BroadcastReceiver getGPSBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While follow mode is off, fixes are ignored entirely, so locationCity keeps the last
            // followed fix and mapOutOfSelectedCity compares against that.
            if("pc.com.evtalia.activity.GPS_RECEIVER".equals(intent.getAction()) && gpsModeFollow){
                Bundle bundle = intent.getExtras();
                locationCity = (BDLocation) bundle.getParcelable("location");

                MapStatus mapStatus = gaodeMap.getMapStatus();
                LatLng ll = new LatLng(locationCity.getLatitude(),
                        locationCity.getLongitude());
                LatLng bdLL = converter.coord(ll).convert();

                MyLocationData data = new MyLocationData.Builder()
                        .latitude(bdLL.latitude)
                        .longitude(bdLL.longitude)
                        .accuracy(locationCity.getRadius())
                        .direction(locationCity.getDirection())
                        .speed(locationCity.getSpeed())
                        .build();
                gaodeMap.setMyLocationData(data);
                // Recenters on the fix but keeps the user's current zoom.
                gaodeMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(bdLL, mapStatus.zoom));
            }
        }
    };

    private void showBackTips(){
        // Shown once per fragment instance, on the first time the map page is shown.
        if(needShowBackTips){
            Toast.makeText(getActivity(), R.string.backTips, Toast.LENGTH_SHORT).show();
            needShowBackTips = false;
        }
    }

    public void setParentFragment(MainFragment parentFragment) {
        this.parentFragment = parentFragment;
    }
}
