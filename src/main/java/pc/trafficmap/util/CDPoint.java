/*
 * Holds a longitude and a latitude in degrees as two mutable doubles; the no-argument constructor
 * leaves both at 0.0, and the two-argument one takes longitude first.
 */
package pc.trafficmap.util;

/**
 * 经纬度坐标点（度）
 */
public class CDPoint {

	private double longitude; // 经度
	private double latitude; // 纬度

	public CDPoint() {
	}

	/**
	 * 经度在前，纬度在后
	 */
	public CDPoint(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
