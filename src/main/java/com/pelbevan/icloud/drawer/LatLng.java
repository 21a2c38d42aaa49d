/*
 * Mutable coordinate pair with a parser for comma-separated strings that put longitude first.
 */
package com.pelbevan.icloud.drawer;

/**
 * 经纬度坐标点
 */
public class LatLng {
	public double latitude;
	public double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * 由 "lng,lat" 格式的字符串生成坐标点，格式不对时返回null
	 */
	public static LatLng llWithString(String lngLat) {
		if (lngLat == null) {
			return null;
		}
		String[] arr = lngLat.split(",");
		// A single value such as "116.4" gives null.
		if (arr.length < 2) {
			return null;
		}
		try {
			// arr[1] is latitude and arr[0] longitude: "116.4, 39.9" gives latitude 39.9 and
			// longitude 116.4. Parts after the second are ignored.
			return new LatLng(Double.parseDouble(arr[1].trim()), Double.parseDouble(arr[0].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
