/*
 * Wraps a RoadTrafficDrawer for one drawing. The listener and bitmap go straight to the drawer,
 * while the entity and segment are only stored. Set them before calling convert(), which turns
 * them into road nodes and has the drawer draw them. callback() forwards to the drawer.
 */
package com.pelbevan.icloud.drawer_v2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.pelbevan.icloud.drawer.Segment;
import com.pelbevan.icloud.traffic.highway.entities.HighwayTrafficResult;

import java.util.List;

/**
 * Holds a RoadTrafficDrawer and the inputs for one drawing; the setters only store values.
 * convert() draws the entity or segment; the drawer keeps its own font size and road width.
 */
public class HighwayTrafficAgent {
	RoadTrafficDrawer drawer;
	Activity activity;
	float fontSize;
	int roadWidth;
	HighwayTrafficResult highwayEntity;
	Segment segment;

	/**
	 * One drawer is built per agent and bound to the activity, so every convert() call reuses it.
	 */
	public HighwayTrafficAgent(Activity activity) {
		this.activity = activity;
		drawer = new RoadTrafficDrawer(activity);
	}
	public void setOnRoadTrafficDrawerListener(
			RoadTrafficDrawer.OnRoadTrafficDrawerListener listener) {
		drawer.setRoadTrafficDrawerListener(listener);
	}
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}
	public void setRoadWidth(int roadWidth) {
		this.roadWidth = roadWidth;
	}
	public void setHighwayEntity(HighwayTrafficResult highwayEntity) {
		this.highwayEntity = highwayEntity;
	}
	public void setHighwaySegment(Segment segment) {
		this.segment = segment;		
	}
	public void setGraphicReceiver(Bitmap bitmap) {
		drawer.setGraphicReceiver(bitmap);
	}

	public void convert() {
		HighwayDataConverter converter = new HighwayDataConverter();
		// A fresh converter is used on each call. It takes the entity first, then the segment, and
		// yields the node list the drawer receives.
		List<RoadMetaData.RoadNode> datas = converter.from(highwayEntity).from(segment).convert();
		for (RoadMetaData.RoadNode data : datas) {
			// Only non-empty segment names are logged; nodes without a name are still passed on to
			// the drawer.
			if (!TextUtils.isEmpty(data.segmentname)) {
				Log.e("segmentName",data.segmentname);
			}
		}
		drawer.setRoadDatas(datas);
		drawer.drawSegments();
	}

	public void callback() {
		drawer.callback();
	}
}
