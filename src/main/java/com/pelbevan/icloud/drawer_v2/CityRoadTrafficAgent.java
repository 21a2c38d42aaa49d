/*
 * Draws traffic from road data supplied as text instead of fetched: setRoadData stores a JSON
 * array string, and convert parses it with CityRoadDataConverter into RoadNode objects, hands them
 * to its RoadTrafficDrawer and starts drawing. The listener, bitmap receiver and callback calls go
 * straight to that drawer.
 */
package com.pelbevan.icloud.drawer_v2;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

public class CityRoadTrafficAgent {

    String roadDataStr;
    Activity activity;
    RoadTrafficDrawer drawer;

    public CityRoadTrafficAgent(Activity activity) {
        this.activity = activity;
        this.drawer = new RoadTrafficDrawer(activity);
    }

    public void setOnRoadTrafficDrawerListener(RoadTrafficDrawer.OnRoadTrafficDrawerListener listener) {
        this.drawer.setRoadTrafficDrawerListener(listener);
    }

    public void setRoadData(String roadDataStr) {
        this.roadDataStr = roadDataStr;
    }

    /**
     * Call setRoadData first; the stored string is parsed again on every call, and a parse error
     * yields an empty or partial node list.
     */
    public void convert() {
        CityRoadDataConverter converter = new CityRoadDataConverter();
        List<RoadMetaData.RoadNode> roadNodes = converter.from(roadDataStr).convert();
        drawer.setRoadDatas(roadNodes);
        drawer.drawSegments();
    }

    public void callback() {
        this.drawer.callback();
    }

    public void setGraphicReceiver(Bitmap bitmap) {
        this.drawer.setGraphicReceiver(bitmap);
    }
}
