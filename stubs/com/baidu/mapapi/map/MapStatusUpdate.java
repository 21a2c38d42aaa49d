/* Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK is not served): a change of centre
 * and/or zoom made by MapStatusUpdateFactory and applied by BaiduMap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	/** new centre, or null to keep it */
	final LatLng target;
	/** new zoom, or NaN to keep it */
	final float zoom;
	/** added to the zoom after the above */
	final float zoomDelta;

	MapStatusUpdate(LatLng target, float zoom, float zoomDelta) {
		this.target = target;
		this.zoom = zoom;
		this.zoomDelta = zoomDelta;
	}
}
