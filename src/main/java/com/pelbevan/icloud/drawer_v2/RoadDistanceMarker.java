/*
 * Holds a distance, an index and a point, starting at 999, -1 and null.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.PointF;

class RoadDistanceMarker {
	public double minDistance = 999;// 最小距离
	public int minDistancePointIndex = -1;// 最小距离坐标标记
	public PointF minDistancePoint;// 最小距离坐标值

	public RoadDistanceMarker() {
	}
}
