/*
 * Package-private holder of coordinate bounds, scale factors and target rectangle.
 */
package com.pelbevan.icloud.drawer;

import android.graphics.RectF;

/**
 * 经纬度到绘图坐标的换算参数
 */
class ConvertFactors {
	double minLongitude;
	double maxLongitude;
	double minLatitude;
	double maxLatitude;
	double xFactor;
	double yFactor;
	double factor;
	RectF showRect;
}
