/*
 * Turns a list of road nodes into drawing data for a TrafficGraphicImage and reports the rendered
 * bitmap to a listener. setGraphicReceiver must run first, since it sets roadArea and the scale,
 * and setRoadDatas must supply the nodes before drawSegments is called. drawSegments builds a
 * RoadParam and splits the nodes into forward and reverse lists. For each list it turns the
 * traffic codes into runs placed as fractions of the road's length, collects road names, and
 * offsets the polyline into an inner edge, an outer edge and a tip point. callback then passes the
 * finished bitmap, or a failure code, to the listener.
 */
package com.pelbevan.icloud.drawer_v2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RoadTrafficDrawer {
	
	public interface OnRoadTrafficDrawerListener {
		void roadTraffic(int code, String description, Bitmap street);
	}
	
	/**
	 * Filled from drawView by setGraphicReceiver; node coordinates are mapped into this area
	 * before any geometry is derived from them.
	 */
	private RectF roadArea;
	TrafficGraphicImage drawView;
	Context context;
	private float textSize = 12;
	private float roadWidth = 4;
	
	private List roadDatas;
	private OnRoadTrafficDrawerListener listener;
	
	private float scale = 1.0f;
	
	public RoadTrafficDrawer(Activity context) {
		this.context = context;

        drawView = new TrafficGraphicImage();
   }
	
	public void setGraphicReceiver(Bitmap bitmap) {
		drawView.setGraphicReceiver(bitmap);
		
		roadArea = drawView.getRoadRect();
		// Widths are sized for a 320-pixel-wide bitmap: a width of 640 gives scale 2.0, so the
		// road width of 4 becomes 8 and the edge gap of scale * 2 becomes 4.
		scale = bitmap.getWidth() / 320.0f;
	}
	
	public void setRoadTrafficDrawerListener(OnRoadTrafficDrawerListener listener) {
		this.listener = listener;
	}
	
	public void setContractionFactor(double contractionFactor) {
		drawView.setContractionFactor(contractionFactor);
	}
	
	public void setRoadDatas(List roadDatas) {
		this.roadDatas = roadDatas;
	}
	
	/**
	 * Both steps read roadArea and scale, so setGraphicReceiver must have run; the resulting
	 * bitmap is read back later through callback.
	 */
	public void drawSegments() {
		 
		 initlizateDrawView();
		 convertDatasAndDrawRoadWithRoadDatas();
	}

	void initlizateDrawView() {
		 RoadParam params = new RoadParam(roadArea, 
				 roadWidth * scale, getRawSize(context, textSize));

		 drawView.setDrawParams(params);
	}

    float getRawSize(Context context, float value) {
        Resources res = null;

        if (context == null) {
            res = Resources.getSystem();
        } else {
            res = context.getResources();
        }
        
        return textSize;
    }

	public void callback() {
		 callback(drawView.getTrafficGraphic());
	}
	
	/**
	 * Reports code 200 with the bitmap when drawView produced one, and 201 with a null bitmap
	 * otherwise; with no listener set, the result is dropped.
	 */
	void callback(Bitmap bitmap) {
		if (listener != null) {
			if (bitmap != null) {
				listener.roadTraffic(200, "绘制完成", bitmap);
			} else {
				listener.roadTraffic(201, "绘制失败", null);
			}
		}
	}
	
	
	void convertDatasAndDrawRoadWithRoadDatas() {
		
		// getRoadProperties reads the road width from the params just set by initlizateDrawView,
		// so this step must follow it.
		drawView.setRoadProperty(getRoadProperties(drawView.getDrawParams()));
		drawView.roadTrafficGraphic();
	}
	
	RoadProperty getRoadProperties(RoadParam drawParams) {
		RoadMetaData roadData = getRoadDataFromArray(roadDatas);
		// Node coordinates are converted for roadArea before any distance, offset or name position
		// is computed from them.
		roadData.translateCoordsToPointWithArea(roadArea);
		return getRoadProperty(roadData, drawParams);
	}
	
	RoadMetaData getRoadDataFromArray(List<String> roadDatas) {
		RoadMetaData roadData = new RoadMetaData();
		
		roadData.forwardNodes = getRoadForwardNodes(roadDatas);
		roadData.reverseNodes = getRoadReverseNodes(roadDatas);
		return roadData;
	}
	
	/**
	 * Each element is cast to RoadNode, so roadDatas must hold RoadNode objects. Order is kept,
	 * and a node with traffic in both directions lands in both lists.
	 */
	List<RoadMetaData.RoadNode> getRoadForwardNodes(List roadDatas) {		
		int len = roadDatas.size();
		List<RoadMetaData.RoadNode> segments = new ArrayList<RoadMetaData.RoadNode>();
		
		for(int i = 0; i < len; i ++) {
			RoadMetaData.RoadNode seg = (RoadMetaData.RoadNode) roadDatas.get(i);
			if(seg.froadTraffic != null) {
				segments.add(seg);
			}
		}
		return segments;
	}

	
	/**
	 * Same filter as getRoadForwardNodes, keyed on rroadTraffic for the opposite direction.
	 */
	List<RoadMetaData.RoadNode> getRoadReverseNodes(List roadDatas) {
		int len = roadDatas.size();
		List<RoadMetaData.RoadNode> segments = new ArrayList<RoadMetaData.RoadNode>();
		
		for(int i = 0; i < len; i ++) {
			RoadMetaData.RoadNode seg = (RoadMetaData.RoadNode) roadDatas.get(i);
			if(seg.rroadTraffic != null) {
				segments.add(seg);
			}
		}
		return segments;
	}


	
	RoadMetaData.RoadNode getRoadNode(Object data) {
		return data.getClass() == RoadMetaData.RoadNode.class ? (RoadMetaData.RoadNode)data : RoadMetaData.RoadNode.roadNodeWithString((String)data);
	}

	RoadProperty getRoadProperty(RoadMetaData roadData, RoadParam drawParams) {
		
		RoadProperty roadProperty = new RoadProperty();
		
		// Traffic runs are taken before removeDuplicatesNodes and
		// smoothRoadTracksWithFilterDistance act on roadData, so their node indices and length
		// fractions come from the lists as they stand here. Names are collected after duplicate
		// removal but before smoothing.
		List<RoadTraffic> forwardTraffics = getRoadTrafficsFromRoadMetaData(roadData.forwardNodes);
		List<RoadTraffic> reverseTraffics = getRoadTrafficsFromRoadMetaData(roadData.reverseNodes);
	
		roadData.removeDuplicatesNodes();
		List<RoadNodeNameProperty> nameParams = getRoadNodeNameParams(roadData);
		
		// The smoothing filter distance is twice the scaled road width, e.g. 16 when the road
		// width is 8.
		roadData.smoothRoadTracksWithFilterDistance(drawParams.roadWidth * 2.0);
		// Both edges lie on the same side of the centre line: the inner edge sits at the gap scale
		// * 2 and the outer edge at road width plus that gap. With scale 2, the band spans offsets
		// 4 to 12.
		RoadBounds forwardRoadSegmentBounds = getRoadTrack(roadData.forwardNodes, drawParams.roadWidth, scale * 2);
		RoadBounds reverseRoadSegmentBounds = getRoadTrack(roadData.reverseNodes, drawParams.roadWidth, scale * 2);
		
		forwardRoadSegmentBounds.roadTraffics = forwardTraffics;
		reverseRoadSegmentBounds.roadTraffics = reverseTraffics;
		
		roadProperty.forwardRoadBounds = forwardRoadSegmentBounds;
		roadProperty.reverseRoadBounds = reverseRoadSegmentBounds;
		roadProperty.nameParams = nameParams;
		
		return roadProperty;
	}
	
	/**
	 * Offsets the polyline sideways by distance and returns one point per source point. srcLines
	 * receives the unshifted lines and dstLines the shifted ones that produce the result.
	 */
	List<PointF> getSideRoadCoords(List<PointF> srcCoords, double distance) {
		
		List<RoadBoundsLine> srcLines = new ArrayList<RoadBoundsLine>();
		List<RoadBoundsLine> dstLines = new ArrayList<RoadBoundsLine>();
		
		calcTransliteLines(srcCoords, srcLines, dstLines, distance);

		return getTranslitePointsWithLines(dstLines, srcCoords, distance);
	}
	
	RoadBounds getRoadTrack(List<RoadMetaData.RoadNode> roadNodes, double roadWidth, double space) {
		
		RoadBounds roadBounds = new RoadBounds();
		
		if(roadNodes.size() > 0) {
			List<PointF> allPointsOfRoad = getAllPointsInRoad(roadNodes);
			
			// A track needs at least two points to have a direction, and the tip needs two outside
			// points. Otherwise the bounds keep their RoadBounds defaults, which RoadTrafficPath
			// skips when outsideRoadCoords is null or empty.
			if(allPointsOfRoad.size() > 1) {
				roadBounds.insideRoadCoords = getSideRoadCoords(allPointsOfRoad, space);
				
				roadBounds.outsideRoadCoords = getSideRoadCoords(allPointsOfRoad, roadWidth + space);
				roadBounds.terminatorCoord = getTerminatorCoord(roadBounds.outsideRoadCoords, roadBounds.insideRoadCoords, roadWidth);
			}
		}
		
		return roadBounds;
	}
	
	/**
	 * Forward names are added first and share one list with reverse names, so a name found in both
	 * directions is placed only from the forward nodes.
	 */
	List<RoadNodeNameProperty> getRoadNodeNameParams(RoadMetaData roadData) {
		List<RoadNodeNameProperty> nameParams = new ArrayList<RoadNodeNameProperty>();
		
		addRoadSegementNameParams(roadData.forwardNodes, nameParams);
		addRoadSegementNameParams(roadData.reverseNodes, nameParams);
		
		return nameParams;
	}
	
	/**
	 * Names are unique by exact text, so the first node carrying a name wins. Empty or null names
	 * are skipped, and so is a road of a single node, which has no direction to place a name by.
	 */
	void addRoadNameToNameParams(List<RoadMetaData.RoadNode> roadNodes, int roadNodeIndex, List<RoadNodeNameProperty> nameParams) {
		RoadMetaData.RoadNode roadNode = roadNodes.get(roadNodeIndex);
							
		if(roadNodes.size() > 1 && !TextUtils.isEmpty(roadNode.segmentname) && !existsInArray(roadNode.segmentname, nameParams)) {
			Log.e("===",roadNode.segmentname);
			RoadNodeNameProperty roadName = new RoadNodeNameProperty();
			roadName.type = getRoadNodeNameType(roadNodes, roadNodeIndex);
			roadName.coords = getRoadNodeNameCoords(roadNodes, roadNodeIndex);
			roadName.name = roadNode.segmentname;
			nameParams.add(roadName);
		}
	}
	
	void addRoadSegementNameParams(List<RoadMetaData.RoadNode> roadNodes , List<RoadNodeNameProperty> nameParams ) {
		for(int roadNodeIndex = 0 ; roadNodeIndex < roadNodes.size() ; roadNodeIndex ++) {
			addRoadNameToNameParams(roadNodes, roadNodeIndex, nameParams);
		}
	}
	
	/**
	 * Returns the node and its neighbours so the label can follow the road: two points at either
	 * end, three in between. The caller guarantees at least two nodes.
	 */
	List<PointF> getRoadNodeNameCoords(List<RoadMetaData.RoadNode> roadNodes, int roadNodeIndex) {
		List<PointF> coords = new ArrayList<PointF>();
		
		if(roadNodeIndex == 0) {											
			coords.add(roadNodes.get(roadNodeIndex).coordPt);
			coords.add(roadNodes.get(roadNodeIndex + 1).coordPt);
		} else if (roadNodeIndex == roadNodes.size() - 1) {
			coords.add(roadNodes.get(roadNodeIndex - 1).coordPt);
			coords.add(roadNodes.get(roadNodeIndex).coordPt);
		} else {
			coords.add(roadNodes.get(roadNodeIndex - 1).coordPt);
			coords.add(roadNodes.get(roadNodeIndex).coordPt);
			coords.add(roadNodes.get(roadNodeIndex + 1).coordPt);
		}
		
		return coords;
	}
	
	/**
	 * With two nodes, index 0 is STARTNAME and index 1 is ENDNAME; NORMALNAME occurs only for
	 * interior nodes.
	 */
	RoadNodeNameProperty.RoadNodeNameType getRoadNodeNameType(List<RoadMetaData.RoadNode> roadNodes, int roadNodeIndex) {
		RoadNodeNameProperty.RoadNodeNameType type = RoadNodeNameProperty.RoadNodeNameType.NORMALNAME;
		
		if(roadNodeIndex == 0) {
			type = RoadNodeNameProperty.RoadNodeNameType.STARTNAME;
		} else if (roadNodeIndex == roadNodes.size() - 1) {
			type = RoadNodeNameProperty.RoadNodeNameType.ENDNAME;
		}
		
		return type;
	}
	
	boolean existsInArray(String name, List<RoadNodeNameProperty> nameParams) {
		boolean exists = false;
		
		for(RoadNodeNameProperty nameParam : nameParams) {
			if(nameParam.name.equals(name)) {
				exists = true;
				break;
			}
		}
		
		return exists;
	}
	
	/**
	 * Adds getMultiPointDistance over each consecutive pair; fewer than two points give 0.
	 */
	double getMileagesOfArray(List<PointF> coordValues) {
		double mileage = 0;
		
		for(int i = 0, count = coordValues.size() - 1; i < count ; i ++) {
			mileage += CommonUtils.getMultiPointDistance(coordValues.get(i), coordValues.get(i + 1));
		}
		
		return mileage;
	}
	
	RoadTraffic initRoadTraffic(RoadMetaData.RoadNode roadNode) {
		RoadTraffic segmentTraffic = new RoadTraffic();
		segmentTraffic.segmentTrafficCode = roadNode.getTrafficStatusCode();
		return segmentTraffic;
	}
	
	List<RoadTraffic> getRoadTrafficsFromRoadMetaData(List<RoadMetaData.RoadNode> roadNodes) {
		
		List<RoadTraffic> roadTraffics = getRoadTrafficRange(roadNodes);
		calcRoadTrafficRatio(roadNodes, roadTraffics);
		
		return roadTraffics;
	}
	
	/**
	 * Groups consecutive nodes with the same traffic code into runs with a start index and an
	 * exclusive end index. Neighbouring runs share the node where the code changes, so each run
	 * covers its stretches: codes A,A,B,B,B give [0,3) and [2,5). A code change on the last node
	 * opens no run, so that node stays in the current run. An empty list gives no runs.
	 */
	List<RoadTraffic> getRoadTrafficRange(List<RoadMetaData.RoadNode> roadNodes) {
		// lastTraffic starts at -1 so that the first node opens the first run at location 0.
		int location = 0, length = 0, trafficCode, lastTraffic = -1;
		List<RoadTraffic> roadTraffics = new ArrayList<RoadTraffic>();	
		RoadTraffic segmentTraffic = null;
		RoadMetaData.RoadNode roadNode;
		
		for(int i = 0 ; i < roadNodes.size() ; i ++) {
			
			roadNode = roadNodes.get(i);
			length ++;
			trafficCode = roadNode.getTrafficStatusCode();
			
			if (lastTraffic < 0) {
				segmentTraffic = initRoadTraffic(roadNode);
				lastTraffic = segmentTraffic.segmentTrafficCode;
				location = 0;
			}
			
			if(i == roadNodes.size() - 1) {
				segmentTraffic.startPoint = location;
				segmentTraffic.endPoint = length + location ;
				
				roadTraffics.add(segmentTraffic);
			} else {
				if (lastTraffic != trafficCode) {
					segmentTraffic.startPoint = location;
					segmentTraffic.endPoint = length + location;
						
					roadTraffics.add(segmentTraffic);
					segmentTraffic = initRoadTraffic(roadNode);
						
					lastTraffic = segmentTraffic.segmentTrafficCode;
					// The next run starts at the node where the code changed, which is the last
					// node of the closed run, and that node counts as the new run's first point.
					location += length - 1;
					length = 1;
				} 
			}				
		}
		
		return roadTraffics;
	}
	
	/**
	 * Places each run on a 0 to 1 scale by its share of the polyline length, laid end to end;
	 * because neighbouring runs share a node, the shares add up to 1. Points at x 0, 10, 20, 40
	 * with codes A, A, B, B give runs [0,3) and [2,4), each 20 of 40 long, so 0 to 0.5 and 0.5 to
	 * 1.
	 */
	void calcRoadTrafficRatio(List<RoadMetaData.RoadNode> roadNodes, List<RoadTraffic> roadTraffics) {
		List<PointF> roadCoords = getAllPointsInRoad(roadNodes);
		
		double location = 0, mileage;
		double totalMileage = getMileagesOfArray(roadCoords);
		
		for(RoadTraffic traffic : roadTraffics) {
			mileage = getMileagesOfArray(roadCoords.subList(traffic.startPoint, traffic.endPoint));
			
			traffic.startLocation = location;
			traffic.endLocation = mileage / totalMileage + location;
			
			location += mileage / totalMileage;
		}
	}
	
	List<PointF> getAllPointsInRoad(List<RoadMetaData.RoadNode> roadNodes) {
		List<PointF> pointArrays = new ArrayList<PointF>();
		
		for(RoadMetaData.RoadNode roadNode : roadNodes) {
			pointArrays.add(roadNode.coordPt);
		}
		
		return pointArrays;
	}
	
	/**
	 * getRoadTrack ensures at least two outside points. The tip is built from the outer edge's
	 * last segment and the inner edge's last point.
	 */
	PointF getTerminatorCoord(List<PointF> array1, List<PointF> array2, double roadWidth) {
		PointF secondLastCoord1 = array1.get(array1.size() - 2);
		
		PointF lastCoord1 = array1.get(array1.size() - 1);
		PointF lastCoord2 = array2.get(array2.size() - 1);
		
		return getVetruxPoint(secondLastCoord1, lastCoord1, lastCoord2, roadWidth);
	}
	
	/**
	 * 对线上的每一段构造一次函数 y = ax + b，竖直的线段构造为 x = b。
	 * dragess 为 90 或 -90 时表示竖直线段，平移后的 b 分别向左或向右偏移 distance。
	 */
	void calcTransliteLines(List<PointF> srcCoords, List<RoadBoundsLine> srcLines, List<RoadBoundsLine> dstLines, double distance) {
		int srcLen = srcCoords.size();
		PointF srcStart, srcEnd;
		for(int i = 0; i < (srcLen - 1); i ++) {
			srcStart = srcCoords.get(i);
			srcEnd = srcCoords.get(i + 1);
			
			if((srcEnd.x - srcStart.x) == 0.0f) {
				RoadBoundsLine srcLine = new RoadBoundsLine();
				srcLine.b = srcStart.x;
				
				RoadBoundsLine dstLine = new RoadBoundsLine();
				
				// The shift matches the side used by getStartPoint, found by turning the direction
				// (dx, dy) into (-dy, dx). For a vertical segment running from y 0 to y 10, that
				// side is -x, hence b = x - distance when dragess is 90.
				if(srcStart.y > srcEnd.y) {
					srcLine.dragess=-90;
					dstLine.dragess=-90;
					dstLine.b = srcStart.x + distance;
				} else {
					srcLine.dragess=90;
					dstLine.dragess=90;
					dstLine.b = srcStart.x - distance;
				}
					
				srcLines.add(srcLine);
				dstLines.add(dstLine);
			} else {
				double slope = (srcEnd.y - srcStart.y) / (srcEnd.x - srcStart.x);
				double srcIntercept = srcEnd.y - slope * srcEnd.x;
				// Non-vertical lines store atan of the slope in radians, strictly between -π/2 and
				// π/2, so 90 and -90 only mark vertical lines. Shifting the intercept by distance
				// / cos(angle) moves the line a perpendicular distance of distance: for slope 1,
				// cos is about 0.707, so the intercept moves by about 1.414 * distance. The sign
				// follows the x direction, which keeps the shift on the same side as for vertical
				// lines.
				double degress = Math.atan(slope);
				double offset = distance / Math.cos(degress);
				double dstIntercept = srcIntercept + (srcEnd.x > srcStart.x ? 1 : -1) * offset;
				
				RoadBoundsLine srcLine = new RoadBoundsLine();
				srcLine.a = slope;
				srcLine.b = srcIntercept;
				srcLine.dragess = degress;
				
				RoadBoundsLine dstLine = new RoadBoundsLine();
				dstLine.a = slope;
				dstLine.b = dstIntercept;
				dstLine.dragess = degress;
				
				srcLines.add(srcLine);
				dstLines.add(dstLine);
			}	
		}
	}
	
	/**
	 * The first and last points are the end points pushed sideways, and each inner point is where
	 * consecutive shifted lines meet, so n source points give n result points. The parameter named
	 * roadWidth here is the offset distance passed in by getSideRoadCoords.
	 */
	List<PointF> getTranslitePointsWithLines(List<RoadBoundsLine> dstLines, List<PointF> srcCoords, double roadWidth) {
		List<PointF> dstCoords = new ArrayList<PointF>();
		
		if(srcCoords.size() >= 2) {
			int dstLen = dstLines.size();
			PointF s, e;
			
			PointF startPt = getStartPoint(srcCoords.get(0), srcCoords.get(1), roadWidth);
			dstCoords.add(startPt);

			for(int i = 0; i < dstLen - 1; i ++) {
				RoadBoundsLine l0 = dstLines.get(i);
				RoadBoundsLine l1 = dstLines.get(i + 1);
				
				double y,x;
				
				// For two vertical lines in a row, the shared source point moves by dragess *
				// roadWidth / 90: -roadWidth for 90 and +roadWidth for -90, as in
				// calcTransliteLines.
				if ((l0.dragess == 90 || l0.dragess == -90) && (l1.dragess == 90 || l1.dragess == -90)) {
					PointF p = srcCoords.get(i + 1);
					y = p.y;
					x = p.x - l0.dragess * roadWidth / 90;
				} else if ((l0.dragess == 90 || l0.dragess == -90) && (l1.dragess != 90 && l1.dragess != -90)){
					x = l0.b;
					y = l1.a * x + l1.b;
				} else if ((l0.dragess != 90 && l0.dragess  != -90) && (l1.dragess == 90 || l1.dragess == -90)) {
					x = l1.b;
					y = l0.a * x + l0.b;
				}
				else if (Math.abs(l0.a - l1.a) < 0.000001) {
					s = srcCoords.get(i);
					e = srcCoords.get(i + 1);
					PointF p = getEndPoint(s, e, roadWidth);
					x = p.x;
					y = p.y;
				}
				else {					
					// This is the crossing of y = a0 x + b0 and y = a1 x + b1: a0 = 1, b0 = 0 with
					// a1 = -1, b1 = 10 gives x = 5, y = 5.
					x = (l1.b - l0.b) / (l0.a - l1.a);
					y = l1.a * x + l1.b;
				}
				
				dstCoords.add(new PointF((float)x, (float)y));
			}
			
			s = srcCoords.get(srcCoords.size() -2);
			e = srcCoords.get(srcCoords.size() -1);
			
			PointF endPt = getEndPoint(s, e, roadWidth);
			dstCoords.add(endPt);
		}
		
		return dstCoords;
	}
	
	/**
	 * Moves s by roadWidth along (-dy, dx) of the segment from s to e: s (0,0), e (10,0) and
	 * roadWidth 2 give (0,2).
	 */
	PointF getStartPoint(PointF s, PointF e, double roadWidth) {
		double dis = CommonUtils.getMultiPointDistance(s, e);
		double x = (s.y - e.y) * roadWidth / dis + s.x;
		double y = s.y + (e.x - s.x)* roadWidth / dis;
		
		return new PointF((float)x ,(float)y);
	}
	
	/**
	 * Applies the same sideways shift as getStartPoint, but to e: s (0,0), e (10,0) and roadWidth
	 * 2 give (10,2).
	 */
	PointF getEndPoint(PointF s, PointF e, double roadWidth) {
		double dis = CommonUtils.getMultiPointDistance(s, e);
		double x = (s.y - e.y) * roadWidth / dis + e.x;
		double y = e.y + (e.x - s.x)* roadWidth / dis;
		
		return new PointF((float)x ,(float)y);
	}
	
	/**
	 * Extends the segment past e by roadWidth, then returns the midpoint of that point and sPt.
	 * For example, s (0,0), e (10,0), roadWidth 2 and sPt (10,4) give (12,0) and then (11,2).
	 */
	PointF getVetruxPoint(PointF s, PointF e, PointF sPt, double roadWidth) {
		double disSE = CommonUtils.getMultiPointDistance(s, e);
		
		double y = e.y + (e.y - s.y)* roadWidth / disSE;
		double x = e.x + (e.x - s.x) * roadWidth / disSE;
		
		return new PointF((float)(sPt.x + x) / 2.0f ,(float)(sPt.y + y) / 2.0f);
	}
}
