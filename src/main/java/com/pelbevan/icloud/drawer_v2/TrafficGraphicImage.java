/*
 * Renders a road traffic picture onto a bitmap the caller supplies. setGraphicReceiver must come
 * first, because it also derives the density scale and padding from the bitmap's width. After that
 * come the road property and draw params. roadTrafficGraphic then draws the road frame and then
 * the road names onto the same bitmap. The frame and name drawing go to factories that are created
 * on first use and reused afterwards. Their inputs are set again on every draw, so a new road
 * property takes effect on the next call.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

class TrafficGraphicImage{
	
	private Bitmap graphicReceiver;
	
	/**
	 * Passed unchanged to the frame factory on each frame draw.
	 */
	private double contractionFactor = 0.7;
	//弦内缩距定值
	private int PADDING_DEF = 20;
	//弦内缩距
	private int PADDING = 10;
	private RoadParam drawParams;
	private RoadProperty roadProperty;
	private float density = 1;
	private RoadNameFactory nameFactory ;
	private RoadFrameFactory frameFactory;
	public TrafficGraphicImage(){
	}
	
	public void setGraphicReceiver(Bitmap graphicReceiver) {
		this.graphicReceiver = graphicReceiver;
		// The scale is relative to a 320-px-wide bitmap. For example, a 640-px bitmap gives
		// density 2 and PADDING 40. getRoadRect and the name parameters read these values, so they
		// are only right after this call.
		density = graphicReceiver.getWidth() / 320.0F;
		PADDING = (int) (PADDING_DEF * density);
	}

	public RectF getRoadRect() {
		return new RectF(PADDING, PADDING, graphicReceiver.getWidth() - PADDING, 
				graphicReceiver.getHeight() - PADDING);
	}

	private RectF getGraphicBounds() {
		return new RectF(0, 0, graphicReceiver.getWidth(), graphicReceiver.getHeight());
	}

	public void setDrawParams(RoadParam drawParams) {
		
		this.drawParams = drawParams;

	}

	public RoadParam getDrawParams() {
		return drawParams;
	}
	
	public void setRoadProperty(RoadProperty roadProperty) {
		
		this.roadProperty = roadProperty;

	}

	public void setContractionFactor(double contractionFactor) {
		this.contractionFactor = contractionFactor;
	}

	public void roadTrafficGraphic() {
		drawRoadFrameWithProperty();
		drawRoadNameWithParam();
	}

	public Bitmap getTrafficGraphic() {
		return graphicReceiver;
	}
	
	void drawRoadFrameWithProperty() {
		if (roadProperty != null) {
			// The factory is kept across draws, but every input is re-applied below so that it
			// never draws with a stale road property, bitmap or factor.
			if (frameFactory == null) frameFactory = RoadFrameFactory.factory();
			frameFactory.setRoadProperty(roadProperty);
			frameFactory.setReceiverBitmap(graphicReceiver);
			frameFactory.setContractionFactor(contractionFactor);
			frameFactory.drawRoadFrame();
		}
		
	}

	
	void drawRoadNameWithParam() {
		
		// Names are drawn only when the road has name params. When they are drawn, drawParams must
		// already be set, because getRoadNameRectParam reads its width and font size.
		if (roadProperty != null && roadProperty.nameParams != null) {
			if (nameFactory == null) nameFactory = RoadNameFactory.factory();
			nameFactory.nameParams = roadProperty.nameParams;
			nameFactory.roadCoords = getRoadBounds();
			nameFactory.setReceiverBitmap(graphicReceiver);
			nameFactory.setRoadNameRectParam(getRoadNameRectParam());
			nameFactory.drawRoadNames();
		}
	}
	
	RoadNameRectParam getRoadNameRectParam() {
		RoadNameRectParam roadNameRectParam = new RoadNameRectParam();
		
		roadNameRectParam.roadWidth = drawParams.roadWidth;
		roadNameRectParam.roadRadian = getRoadSlope();
		roadNameRectParam.branchNumber = 1.0;
		roadNameRectParam.textSize = drawParams.fontSize;
		roadNameRectParam.textDirection = 1;
		roadNameRectParam.bounds = getGraphicBounds();
		roadNameRectParam.density = density;
		return roadNameRectParam;
	}

	
	/**
	 * Takes the first and last inside points of the forward bounds, or of the reverse bounds if
	 * forward has fewer than two. It returns |dy|/|dx|; for example, (0,0) to (100,50) gives 0.5.
	 * The result is null for a vertical line, and also when neither side has two points, since
	 * both points then stay at the origin.
	 */
	Double getRoadSlope() {
		PointF firstPt = new PointF(0, 0);
		PointF lastPt = new PointF(0, 0);
		List<PointF> coords;
		if (roadProperty.forwardRoadBounds != null 
				&& roadProperty.forwardRoadBounds.insideRoadCoords != null
				&& roadProperty.forwardRoadBounds.insideRoadCoords.size() > 1) {
			coords = roadProperty.forwardRoadBounds.insideRoadCoords;
			firstPt = coords.get(0);
			lastPt = coords.get(coords.size() - 1);
			
		} else if (roadProperty.reverseRoadBounds != null 
				&& roadProperty.reverseRoadBounds.insideRoadCoords != null
				&& roadProperty.reverseRoadBounds.insideRoadCoords.size() > 1) {
			coords = roadProperty.reverseRoadBounds.insideRoadCoords;
			firstPt = coords.get(0);
			lastPt = coords.get(coords.size() - 1);
		}
		
		return (lastPt.x == firstPt.x) ? null : Double.valueOf(Math.abs((lastPt.y - firstPt.y)) / Math.abs(lastPt.x - firstPt.x)) ;
	}

	
	/**
	 * Yields inside, outside pairs in the order forward then reverse. That gives 0, 2 or 4 lists,
	 * and an inside list may be null.
	 */
	List<List<PointF>> getRoadBounds() {
		List<List<PointF>> roadBounds = new ArrayList<List<PointF>>();
		addRoadBoundsToArray(roadProperty.forwardRoadBounds, roadBounds);
		addRoadBoundsToArray(roadProperty.reverseRoadBounds, roadBounds);
		return roadBounds;
	}
	void addRoadBoundsToArray(RoadBounds roadCoords, List<List<PointF>> roadBoundsArray) {
		// A side is included only when its outside list exists, whatever its inside list holds.
		if (roadCoords != null && roadCoords.outsideRoadCoords != null) {
			roadBoundsArray.add(roadCoords.insideRoadCoords);
			roadBoundsArray.add(roadCoords.outsideRoadCoords);
		}
	}
}
