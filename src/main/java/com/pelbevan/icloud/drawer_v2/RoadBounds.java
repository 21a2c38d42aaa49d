/*
 * Holds one direction of a road: the outer and inner edge coordinates, a terminating corner point
 * and the traffic items.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.PointF;

import java.util.List;

class RoadBounds {
	List<PointF> outsideRoadCoords;// 道路外侧
	List<PointF> insideRoadCoords;// 道路内侧
	PointF terminatorCoord;// 道路终端拐角
	List<RoadTraffic> roadTraffics;

	public List<PointF> getInsideRoadCoords() {
		return insideRoadCoords;
	}

	public List<PointF> getOutsideRoadCoords() {
		return outsideRoadCoords;
	}

	public List<RoadTraffic> getRoadTraffics() {
		return roadTraffics;
	}

	public PointF getTerminatorCoord() {
		return terminatorCoord;
	}

	/**
	 * Setters keep the caller's list itself, so later changes to that list show through the
	 * getters.
	 */
	public void setInsideRoadCoords(List<PointF> insideRoadCoords) {
		this.insideRoadCoords = insideRoadCoords;
	}

	public void setOutsideRoadCoords(List<PointF> outsideRoadCoords) {
		this.outsideRoadCoords = outsideRoadCoords;
	}

	public void setRoadTraffics(List<RoadTraffic> roadTraffics) {
		this.roadTraffics = roadTraffics;
	}

	public void setTerminatorCoord(PointF terminatorCoord) {
		this.terminatorCoord = terminatorCoord;
	}

}
