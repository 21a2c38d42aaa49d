/*
 * Keeps the start and end point references exactly as given.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.PointF;

class LineSegment {
	PointF startPt;
	PointF endPt;

	public LineSegment(PointF startPt, PointF endPt) {
		super();
		this.startPt = startPt;
		this.endPt = endPt;
	}
	
}
