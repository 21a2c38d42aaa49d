/*
 * Text directions for segment names, as distinct bit values 1, 2, 4 and 8.
 */
package com.pelbevan.icloud.drawer_v2;

class SegementNameOrientation {
	public static final int HORIZONTAL_LEFT_RIGHT = 1; //横向,从左向右
	public static final int HORIZONTAL_RIGHT_LEFT = 2; //横向,从右向左
	public static final int VERTICAL_TOP_BOTTOM = 4; //竖向,从上到下
	public static final int VERTICAL_BOTTOM_TOP = 8; //竖向,从下到上
}
