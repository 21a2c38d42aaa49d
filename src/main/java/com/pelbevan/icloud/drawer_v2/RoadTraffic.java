/*
 * Describes a traffic stretch by its start and end points and locations, and maps its status code
 * to a colour; RoadTrafficArea holds only a start and end location.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.Color;

class RoadTraffic {
	public int startPoint;
	public int endPoint;
	public double startLocation;
	public double endLocation;
	// 路况颜色状态
	int segmentTrafficCode;

	public int getTrafficColor() {
		// 1:红色, 2:黄色, 默认使用绿色
		int color;
		switch (segmentTrafficCode) {
		case 1: // 红色
			color = Color.RED;
			break;
		case 2: // 黄色
			color = Color.YELLOW;
			break;
		default: // 绿色 畅通
			color = Color.GREEN;
			break;
		}
		return color;
	}

	public static class RoadTrafficArea {
		public double startLocation;
		public double endLocation;
	}

}
