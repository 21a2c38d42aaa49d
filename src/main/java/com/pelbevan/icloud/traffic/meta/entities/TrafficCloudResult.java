/*
 * Wraps either a traffic result or a list of POI strings, and dataType tells which one is set.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import java.util.ArrayList;
import java.util.List;

public class TrafficCloudResult {
	public enum Type {
		POI, TRAFFIC
	}

	public Type dataType;
	public TrafficLibraryResult trafficEntity;
	public List<String> poiResults = new ArrayList<String>();

	/**
	 * Leaves dataType null and trafficEntity unset.
	 */
	public TrafficCloudResult() {
	}

	public TrafficCloudResult(TrafficLibraryResult traffic) {
		this.dataType = Type.TRAFFIC;
		this.trafficEntity = traffic;
	}

	/**
	 * Copies the given strings into this object's own list, so a null argument gives an empty
	 * list.
	 */
	public TrafficCloudResult(List<String> poiResults) {
		this.dataType = Type.POI;
		if (poiResults != null) {
			this.poiResults.addAll(poiResults);
		}
	}
}
