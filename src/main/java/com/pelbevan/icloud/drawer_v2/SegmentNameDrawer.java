/*
 * Holds a segment name, its text direction and the rectangle it is shown in, and can slide that
 * rectangle along a text direction.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.RectF;

class SegmentNameDrawer {
	
	private String name;
	
	private int orientation;
	
	private RectF showArea;

	public SegmentNameDrawer() {
	
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	//SegementNameOrientation
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public void setShowArea(RectF showArea) {
		this.showArea = showArea;
	}
	
	public int getOrientation() {
		return this.orientation;
	}
	
	public RectF getShowArea() {
		return showArea;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Moves showArea by flagDistance times density in the direction given by the param's
	 * textDirection, not by the stored orientation. The RectF passed to setShowArea is itself
	 * changed, and an unknown direction leaves it where it is. VERTICAL_BOTTOM_TOP with
	 * flagDistance 4 and density 2 lifts top and bottom by 8.
	 */
	public void transilateArea(RoadNameRectParam roadNameRectParam, float flagDistance) {

		float step = flagDistance * roadNameRectParam.density;
		switch (roadNameRectParam.textDirection) {
		case SegementNameOrientation.HORIZONTAL_LEFT_RIGHT:
			showArea.left = showArea.left + step;
			showArea.right = showArea.right + step;
			break;
			
		case SegementNameOrientation.HORIZONTAL_RIGHT_LEFT:
			showArea.left = showArea.left - step;
			showArea.right = showArea.right - step;
			break;
			
		case SegementNameOrientation.VERTICAL_TOP_BOTTOM:
			showArea.top = showArea.top + step;
			showArea.bottom = showArea.bottom + step;
			break;
		case SegementNameOrientation.VERTICAL_BOTTOM_TOP:
			showArea.top = showArea.top - step;
			showArea.bottom = showArea.bottom - step;
			break;
		default:
			break;
		}
	}
}
