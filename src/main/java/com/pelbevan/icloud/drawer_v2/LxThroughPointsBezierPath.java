/*
 * A Path that records the endpoint of every moveTo, lineTo, quadTo and cubicTo, so that curve
 * building can continue from the last drawn point. addBezierThroughPoints treats the first given
 * point as that current point. It draws a line, one quadratic curve, or a smooth chain of curves
 * through the remaining points, depending on how many remain. Tangents come from the midpoints of
 * neighbouring segments, scaled by contractionFactor.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.Path;
import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

// 自定义路径曲线
class LxThroughPointsBezierPath extends Path {
	/**
	 * Starts at (0,0), so a moveTo is needed before adding points for the curve to begin anywhere
	 * else.
	 */
	private PointF currentPoint = new PointF(0, 0);
	/**
	 * Scales the control point offsets: each offset is half the midpoint distance times this
	 * factor, and 0 puts the control points on the points themselves.
	 */
	public float contractionFactor = 0.7f;

	private void markCurrentPoint(float x, float y) {
		this.currentPoint.set(x, y);
	}

	@Override
	public void moveTo(float x, float y) {
		super.moveTo(x, y);
		markCurrentPoint(x, y);
	}

	@Override
	public void lineTo(float x, float y) {
		super.lineTo(x, y);
		markCurrentPoint(x, y);
	}

	@Override
	public void quadTo(float x1, float y1, float x2, float y2) {
		super.quadTo(x1, y1, x2, y2);
		markCurrentPoint(x2, y2);
	}

	@Override
	public void cubicTo(float x1, float y1, float x2, float y2, float x3,
			float y3) {
		super.cubicTo(x1, y1, x2, y2, x3, y3);
		markCurrentPoint(x3, y3);
	}

	/**
	 * Only logs the message; execution continues when the check fails.
	 */
	void NSAssert(boolean isTrue, String message) {
		if (!isTrue) {
			Log.e("NSAssert", message);
		}
	}

	public void addBezierThroughPoints(List<PointF> pointArray) {
		NSAssert(pointArray.size() > 0,
				"You must give at least 1 point for drawing the curve.");
		List<PointF> copyPointArray = new ArrayList<PointF>();
		copyPointArray.addAll(pointArray);
		// The first point is dropped as the start. For example, [A,B,C] leaves [B,C] and goes to
		// addTwoPoints. A single input point leaves an empty list, which falls to the default case
		// and draws nothing.
		copyPointArray.remove(0);
		switch (copyPointArray.size()) {
		case 1:
			addOnePoint(copyPointArray);
			break;
		case 2:
			addTwoPoints(copyPointArray);
			break;
		default:
			addLestThreePoints(copyPointArray);
			break;
		}
	}

	void addOnePoint(List<PointF> pointArray) {
		PointF point0 = pointArray.get(0);
		lineTo(point0.x, point0.y);
	}

	void addTwoPoints(List<PointF> pointArray) {
		PointF point0 = pointArray.get(0);
		PointF point1 = pointArray.get(1);
		// The control point makes the quadratic pass through point0 at its midpoint. From current
		// (0,0), point0 (1,1) and point1 (2,0), the control point is (1,2).
		PointF controlPoint = ControlPointForTheBezierCanThrough3Point(
				currentPoint, point0, point1);
		quadTo(controlPoint.x, controlPoint.y, point1.x, point1.y);
	}

	void addLestThreePoints(List<PointF> pointArray) {
		PointF previousControlPoint1 = new PointF(0, 0);
		PointF previousControlPoint2 = new PointF(0, 0);
		PointF controlPoint1 = new PointF(0, 0);
		// Each draw call below moves currentPoint, so from the second pass on, currentPoint holds
		// the point just before previousPoint.
		PointF previousPoint = this.currentPoint;
		for (int i = 0; i < pointArray.size(); i++) {
			PointF pointI = pointArray.get(i);
			if (i > 0) {
				// The tangent at previousPoint runs parallel to the line joining the midpoints of
				// its two neighbouring segments. previousControlPoint2 sits behind it on that line
				// and controlPoint1 ahead of it. With factor 0.7 and a midpoint distance of 10,
				// each sits 3.5 away.
				PointF previousCenterPoint = CenterPointOf(currentPoint,
						previousPoint);
				PointF centerPoint = CenterPointOf(previousPoint, pointI);
				float centerPointDistance = DistanceBetweenPoint(
						previousCenterPoint, centerPoint);
				float obliqueAngle = ObliqueAngleOfStraightThrough(
						centerPoint, previousCenterPoint);
				previousControlPoint2 = new PointF(
						(float) (previousPoint.x - 0.5 * contractionFactor
								* centerPointDistance * Math.cos(obliqueAngle)),
						(float) (previousPoint.y - 0.5 * contractionFactor
								* centerPointDistance * Math.sin(obliqueAngle)));
				controlPoint1 = new PointF((float) (previousPoint.x + 0.5
						* contractionFactor * centerPointDistance
						* Math.cos(obliqueAngle)),
						(float) (previousPoint.y + 0.5 * contractionFactor
								* centerPointDistance * Math.sin(obliqueAngle)));
			}
			// The first segment is quadratic, using only the incoming control point. Middle
			// segments are cubic, joining the previous outgoing and the current incoming control
			// points. The last pass draws a cubic to the second-to-last point, then a quadratic to
			// the final point.
			if (i == 1) {
				quadTo(previousControlPoint2.x, previousControlPoint2.y,
						previousPoint.x, previousPoint.y);
			} else if (i > 1 && i < pointArray.size() - 1) {
				cubicTo(previousControlPoint1.x, previousControlPoint1.y,
						previousControlPoint2.x, previousControlPoint2.y,
						previousPoint.x, previousPoint.y);
			} else if (i == pointArray.size() - 1) {
				cubicTo(previousControlPoint1.x, previousControlPoint1.y,
						previousControlPoint2.x, previousControlPoint2.y,
						previousPoint.x, previousPoint.y);
				quadTo(controlPoint1.x, controlPoint1.y, pointI.x, pointI.y);
			}
			// The outgoing control point becomes the first control point of the next segment.
			previousControlPoint1 = controlPoint1;
			previousPoint = pointI;
		}
	}

	// 线段PQ的倾斜角
	float ObliqueAngleOfStraightThrough(PointF point1, PointF point2) {
		double obliqueAngle;
		// When the x values differ, the angle points from point2 toward point1. Equal x gives plus
		// or minus half pi, chosen by the sign of point2.y - point1.y.
		if (point1.x > point2.x)
		{
			obliqueAngle = Math.atan((point2.y - point1.y)
					/ (point2.x - point1.x));
		} else if (point1.x < point2.x)
		{
			obliqueAngle = Math.PI
					+ Math.atan((point2.y - point1.y) / (point2.x - point1.x));
		} else {
			if ((point2.y - point1.y) >= 0) {
				obliqueAngle = Math.PI * 0.5f;
			} else {
				obliqueAngle = -Math.PI * 0.5f;
			}
		}
		return (float) obliqueAngle;
	}

	// 求过P1(x1,y1)、P2(x2,y2)、P3(x3,y3)三点的贝塞尔曲线的控制点
	PointF ControlPointForTheBezierCanThrough3Point(PointF point1,
			PointF point2, PointF point3) {
		// A quadratic with control C reaches P1/4 + C/2 + P3/4 at its midpoint, so C = 2*P2 -
		// (P1+P3)/2 makes it pass through point2.
		return new PointF(2 * point2.x - (point1.x + point3.x) / 2, 2
				* point2.y - (point1.y + point3.y) / 2);
	}

	// 两点距离
	float DistanceBetweenPoint(PointF point1, PointF point2) {
		return (float) Math.sqrt((point1.x - point2.x)
				* (point1.x - point2.x) + (point1.y - point2.y)
				* (point1.y - point2.y));
	}

	// 中点
	PointF CenterPointOf(PointF point1, PointF point2) {
		return new PointF((point1.x + point2.x) / 2,
				(point1.y + point2.y) / 2);
	}
}
