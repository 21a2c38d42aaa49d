/*
 * Turns a JSON array string into RoadMetaData.RoadNode objects: from stores the string and returns
 * this for chaining, and convert parses it and builds one node per array element from that
 * element's string form.
 */
package com.pelbevan.icloud.drawer_v2;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CityRoadDataConverter {


	String roadDataStr;

	public CityRoadDataConverter from(String roadDataStr) {
		this.roadDataStr = roadDataStr;
		return this;
	}


	public List<RoadMetaData.RoadNode> convert() {
		List<RoadMetaData.RoadNode> roadNodes = new ArrayList<>();
		try {
			JSONArray datasJa = new JSONArray(roadDataStr);
			for (int i = 0; i < datasJa.length(); i++) {
                // optString yields each element as text, so object elements are passed on as their
                // JSON text; on a JSONException only the nodes built so far are returned and the
                // error is logged.
                RoadMetaData.RoadNode road = RoadMetaData.RoadNode.roadNodeWithString(datasJa.optString(i));
                roadNodes.add(road);
			}
		} catch (JSONException e) {
			Log.e("roadDataStr", "roadData is error");
		}
		return roadNodes;
	}

}
