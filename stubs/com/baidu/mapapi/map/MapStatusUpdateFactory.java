/* Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the SDK is not served): makes the
 * centre and zoom changes the app asks for. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, zoom, 0f);
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, Float.NaN, 0f);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, 0f);
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate(null, Float.NaN, 1f);
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(null, Float.NaN, -1f);
	}
}
