/*
 * Plain holder for a drawing area, road width and font size, all set once through the constructor.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.RectF;

class RoadParam {
	public RoadParam(RectF area, double roadWidth, double fontSize) {
		this.area = area;
		this.roadWidth = roadWidth;
		this.fontSize = fontSize;
	}

	public RectF area;
	public double roadWidth;
	public double fontSize;
}
