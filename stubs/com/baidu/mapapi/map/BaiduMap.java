/* Stand-in for the Baidu map SDK's BaiduMap (the SDK is not served): the state of one MapView
 * (centre, zoom 3..21, tile overlays, the my-location dot, the touch listener). Status changes
 * apply at once (no animation); each one redraws the view and loads the tiles now in view.
 * Centre and zoom changes are logged under the tag "BaiduMap". */
package com.baidu.mapapi.map;

import android.util.Log;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapTouchListener {
		void onTouch(MotionEvent motionEvent);
	}

	private static final String TAG = "BaiduMap";
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	final MapView mapView;
	/** 默认中心: 北京 */
	LatLng center = new LatLng(39.915, 116.404);
	float zoom = 12f;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	OnMapTouchListener touchListener;
	final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(center, zoom);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mapView.invalidate();
	}

	public TileOverlay addTileLayer(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(this, options);
		tileOverlays.add(overlay);
		refresh();
		return overlay;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	private void apply(MapStatusUpdate update) {
		if (update != null) {
			moveTo(update.target, update.zoom, update.zoomDelta);
		}
	}

	/** null target / NaN newZoom keep the current value; delta is added to the zoom */
	void moveTo(LatLng target, float newZoom, float delta) {
		if (target != null) {
			center = target;
		}
		float z = Float.isNaN(newZoom) ? zoom : newZoom;
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z + delta));
		Log.d(TAG, "centre " + center.latitude + "," + center.longitude + " zoom " + zoom);
		refresh();
	}

	void removeTileOverlay(TileOverlay overlay) {
		tileOverlays.remove(overlay);
		refresh();
	}

	void refresh() {
		mapView.refresh();
	}
}
