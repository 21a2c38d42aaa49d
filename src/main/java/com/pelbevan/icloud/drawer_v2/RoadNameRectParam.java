/*
 * Layout settings and scratch state that RoadNameFactory reads and rewrites (branchNumber,
 * textDirection) while placing each name.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.RectF;

class RoadNameRectParam {
	public RectF bounds;
	public double roadWidth;
	public float density;
	public double textSize;
	public Double roadRadian;
	public double branchNumber;
	public int textDirection;
}
