/* Stand-in for the Baidu map SDK's 2.x MapController (the SDK is not served): sets the centre and
 * zoom of the MapView it came from, the same state BaiduMap keeps. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final BaiduMap map;

	MapController(BaiduMap map) {
		this.map = map;
	}

	public void setCenter(GeoPoint point) {
		map.moveTo(new LatLng(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6), Float.NaN, 0f);
	}

	public void setZoom(float zoom) {
		map.moveTo(null, zoom, 0f);
	}
}
