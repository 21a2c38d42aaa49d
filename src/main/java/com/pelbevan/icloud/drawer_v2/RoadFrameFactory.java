/*
 * Draws a road's forward and reverse bounds onto a receiver bitmap. setReceiverBitmap must come
 * before drawRoadFrame, because each bounds object gets a new Canvas over that bitmap. Each bounds
 * object also gets its own RoadTrafficPath, which adds the bounds, shows the outline, then the
 * traffic.
 */
package com.pelbevan.icloud.drawer_v2;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class RoadFrameFactory {
	private RoadProperty roadProperty;
	private Bitmap trafficBitmap;
	private float density = 1.0f;
	private float contractionFactor;

	private RoadFrameFactory() {
	}

	/**
	 * The constructor is private, so instances come only from here.
	 */
	public static RoadFrameFactory factory() {
		RoadFrameFactory factory = new RoadFrameFactory();
		return factory;
	}

	public void setReceiverBitmap(Bitmap bitmap) {
		trafficBitmap = bitmap;
		// Density is the bitmap width over 320; a 640-pixel-wide bitmap gives 2.0 for every path.
		density = trafficBitmap.getWidth() / 320f;
	}

	public void setRoadProperty(RoadProperty roadProperty) {
		this.roadProperty = roadProperty;
	}

	public void setContractionFactor(double contractionFactor) {
		this.contractionFactor = (float) contractionFactor;
	}

	public void drawRoadFrame() {
		if (roadProperty != null) {
			if (roadProperty.forwardRoadBounds != null) {
				// Forward bounds are drawn first, so the reverse drawing lies on top wherever the
				// two overlap.
				drawRoadParamWithBounds(roadProperty.forwardRoadBounds);
			}
			if (roadProperty.reverseRoadBounds != null) {
				drawRoadParamWithBounds(roadProperty.reverseRoadBounds);
			}
		}
	}

	void drawRoadParamWithBounds(RoadBounds roadBounds) {
		Canvas canvas = new Canvas(trafficBitmap);
		RoadTrafficPath path = new RoadTrafficPath(canvas, density);
		path.contractionFactor = contractionFactor;
		path.addRoadBoundsToPath(roadBounds);
		path.showPathBounds();
		path.showRoadTraffic();
	}

}
