/* Stand-in for the Baidu map SDK's CoordinateConverter (the SDK is not served): the shift into
 * Baidu's coordinates is the SDK's own private algorithm, so convert() returns the point it was
 * given, unchanged. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		COMMON
	}

	private CoordType from;
	private LatLng coord;

	public CoordinateConverter() {
	}

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	public LatLng convert() {
		return coord;
	}
}
