/*
 * Static helpers for map math with no state: shifting WGS-84 positions into GCJ-02, great-circle
 * distance, projecting to Web Mercator pixels wrapped in GeoTPoint, and an inclusive rectangle
 * test. The parameter order differs between methods. LatLongOffSet and GetDistanceByJW take
 * longitude first, while LatLongToPixels takes latitude first.
 */
package pc.trafficmap.map.tools;

import pc.trafficmap.util.CDPoint;

/**
 * 地图坐标工具：坐标偏移、两点距离、墨卡托像素坐标、矩形判断
 */
public class MapTools {

	// 地球平均半径，单位：米
	private static final double EARTH_RADIUS = 6371000.0;

	// 坐标偏移所用椭球参数（克拉索夫斯基椭球）
	private static final double OFFSET_A = 6378245.0;
	private static final double OFFSET_EE = 0.00669342162296594323;

	// 墨卡托投影的纬度、经度范围
	private static final double MIN_LATITUDE = -85.05112878;
	private static final double MAX_LATITUDE = 85.05112878;
	private static final double MIN_LONGITUDE = -180;
	private static final double MAX_LONGITUDE = 180;

	/**
	 * 将 GPS 坐标（WGS-84）偏移为国内地图使用的坐标（GCJ-02）；国外的点不偏移
	 * 
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @return 偏移后的坐标点
	 */
	public static CDPoint LatLongOffSet(double longitude, double latitude) {
		// Points outside the bounding box come back unchanged, so the shift is skipped abroad.
		if (outOfChina(longitude, latitude)) {
			return new CDPoint(longitude, latitude);
		}
		// Both polynomials take offsets from a fixed center point. Their results are then
		// converted from metres on the ellipsoid into degrees using the curvature radii at this
		// latitude.
		double dLat = transformLat(longitude - 105.0, latitude - 35.0);
		double dLon = transformLon(longitude - 105.0, latitude - 35.0);
		double radLat = latitude / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - OFFSET_EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// magic*sqrtMagic is (1-e²sin²φ)^1.5, the denominator of the meridian radius. Longitude
		// uses the prime-vertical radius times cos φ, so the same shift in metres gives more
		// degrees toward the poles.
		dLat = (dLat * 180.0) / ((OFFSET_A * (1 - OFFSET_EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (OFFSET_A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new CDPoint(longitude + dLon, latitude + dLat);
	}

	private static boolean outOfChina(double lon, double lat) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * 两点间的球面距离（haversine 公式）
	 * 
	 * @return 距离，单位：米
	 */
	public static double GetDistanceByJW(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double sinDLat = Math.sin((radLat2 - radLat1) / 2);
		double sinDLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double h = sinDLat * sinDLat + Math.cos(radLat1) * Math.cos(radLat2) * sinDLon * sinDLon;
		// Rounding can push h slightly above 1 for nearly antipodal points, and capping it keeps
		// asin from returning NaN. Example: two points 1 degree of latitude apart on one meridian
		// are about 111,195 m apart.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1.0, h)));
	}

	/**
	 * 经纬度转为指定缩放级别下的墨卡托像素坐标（256 像素瓦片，左上角为原点）
	 * 
	 * @param levelOfDetail 缩放级别，0 到 22
	 */
	public static GeoTPoint LatLongToPixels(double latitude, double longitude, int levelOfDetail) {
		// Clipping latitude keeps 1 - sinLatitude above zero so the log stays finite; at ±90 the
		// projection would diverge.
		latitude = clip(latitude, MIN_LATITUDE, MAX_LATITUDE);
		longitude = clip(longitude, MIN_LONGITUDE, MAX_LONGITUDE);

		double x = (longitude + 180) / 360;
		double sinLatitude = Math.sin(latitude * Math.PI / 180);
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

		// Shifting a long keeps the world size exact: 256 px at level 0 and 2^30 px at level 22.
		// Example: latitude 0, longitude 0 at level 1 gives x = y = 0.5, then 0.5*512+0.5 = 256.5,
		// which truncates to pixel (256, 256).
		long mapSize = 256L << levelOfDetail;
		// Adding 0.5 before the int cast rounds to the nearest pixel. Clipping to mapSize-1 keeps
		// longitude 180 on the last pixel instead of one past the edge.
		int pixelX = (int) clip(x * mapSize + 0.5, 0, mapSize - 1);
		int pixelY = (int) clip(y * mapSize + 0.5, 0, mapSize - 1);
		return new GeoTPoint(pixelX, pixelY);
	}

	private static double clip(double n, double minValue, double maxValue) {
		return Math.min(Math.max(n, minValue), maxValue);
	}

	/**
	 * 点是否在矩形内（含边界）
	 */
	public static boolean isPointInRect(int x, int y, int xMin, int yMin, int xMax, int yMax) {
		// Boundaries count as inside; when xMin > xMax or yMin > yMax the result is always false.
		return x >= xMin && x <= xMax && y >= yMin && y <= yMax;
	}
}
