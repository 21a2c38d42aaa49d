/*
 * Builds and paints a closed outline for one direction of a road from a RoadBounds.
 * addRoadBoundsToPath must run before either show method. It traces the outer edge as a curve
 * through its points, goes straight to the tip, then to the inner edge's last point and back along
 * the inner edge, and closes the shape. showPathBounds draws that shape as a white outline under a
 * green fill. showRoadTraffic fills it with a gradient that carries the traffic colours from start
 * to tip.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

class RoadTrafficPath extends LxThroughPointsBezierPath {
	Canvas canvas;
	private RoadBounds roadBounds;
	
	Paint paint;
	
	public RoadTrafficPath(Canvas canvas, float density) {

		this.canvas = canvas;
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2 * density);
	}
	
	void addRoadBoundsToPath(RoadBounds roadBounds) {
		this.roadBounds =  roadBounds;
		addBoundsDataToPath();
	}
	
	void addBoundsDataToPath() {
		if(roadBounds == null || roadBounds.outsideRoadCoords == null || roadBounds.outsideRoadCoords.size() == 0) {
			return ;
		}
		
		PointF p  = roadBounds.outsideRoadCoords.get(0);
		
		this.moveTo(p.x, p.y);
		addBezierThroughPoints(roadBounds.outsideRoadCoords);

		lineTo(roadBounds.terminatorCoord.x,roadBounds.terminatorCoord.y);

		// The inner edge is walked backwards so the outline heads back toward its start and closes
		// as one loop.
		List<PointF> insideRoadCoords = reverseObjectEnumerator(roadBounds.insideRoadCoords);
		lineTo(insideRoadCoords.get(0).x,insideRoadCoords.get(0).y);
		addBezierThroughPoints(insideRoadCoords);
		close();
	}
	

	List<PointF> reverseObjectEnumerator(List<PointF> insideRoadCoords) {
		
		List<PointF> reverseList = new ArrayList<PointF>();
		
		for(PointF p : insideRoadCoords) {
			reverseList.add(0, p);
		}
		
		return reverseList;
	}
	
	public void showPathBounds() {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(this, paint);
		
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.FILL); 
		canvas.drawPath(this, paint);
	}
	
	public void showRoadTraffic() {
	
		if(roadBounds == null || roadBounds.outsideRoadCoords == null || roadBounds.outsideRoadCoords.size() == 0) {
			return ;
		}
		
		canvas.save();
		
		PointF startPt = getStartCoordPoint(),
			   endPt = roadBounds.terminatorCoord;
		
		// Each run adds two stops of one colour at its start and end fractions, so a run paints a
		// solid band and neighbouring runs switch colour at their shared fraction.
		int totalSize = roadBounds.roadTraffics.size() * 2; 
		float[] colorLocations = new float[totalSize];
		int[] colorArray = new int[totalSize];
		
		int colorArrayIndex = 0, color;
		for(RoadTraffic traffic : roadBounds.roadTraffics) {
			color = traffic.getTrafficColor();
			colorArray[colorArrayIndex] = color;
			colorArray[colorArrayIndex + 1] = color;
			colorLocations[colorArrayIndex] = (float)traffic.startLocation;
			colorLocations[colorArrayIndex + 1] = (float)traffic.endLocation;
			
			colorArrayIndex += 2;
		}
		
		LinearGradient gradient = new LinearGradient(startPt.x, startPt.y, endPt.x, endPt.y,
			colorArray, colorLocations, Shader.TileMode.CLAMP);
			paint.setShader(gradient);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(this, paint);
		
		canvas.restore();
	}
	
	PointF getStartCoordPoint() {
		 
		 PointF outsideRoadFirstPoint = roadBounds.outsideRoadCoords.get(0),
			    insideRoadFirstPoint = roadBounds.insideRoadCoords.get(0), 
			    endRoadPoint = roadBounds.terminatorCoord;
		 
		 // The gradient starts from whichever first edge point lies farther from the tip; on a
		 // tie, the inner point is used.
		 if (!(CommonUtils.getMultiPointDistance(outsideRoadFirstPoint, endRoadPoint) >
		 	 CommonUtils.getMultiPointDistance(insideRoadFirstPoint, endRoadPoint))) {
			 outsideRoadFirstPoint = insideRoadFirstPoint;
		 }
		 
		 return outsideRoadFirstPoint;
	}
}
