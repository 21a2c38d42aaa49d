/*
 * Groups a road's name entries with a forward and a reverse RoadBounds value. They are held in
 * package-visible fields behind plain setters and getters that neither copy nor check them.
 */
package com.pelbevan.icloud.drawer_v2;

import java.util.List;

class RoadProperty {
	public void setForwardRoadBounds(RoadBounds forwardRoadBounds) {
		this.forwardRoadBounds = forwardRoadBounds;
	}

	public void setNameParams(List<RoadNodeNameProperty> nameParams) {
		this.nameParams = nameParams;
	}

	public void setReverseRoadBounds(RoadBounds reverseRoadBounds) {
		this.reverseRoadBounds = reverseRoadBounds;
	}

	public List<RoadNodeNameProperty> getNameParams() {
		return nameParams;
	}

	public RoadBounds getForwardRoadBounds() {
		return forwardRoadBounds;
	}

	public RoadBounds getReverseRoadBounds() {
		return reverseRoadBounds;
	}

	List<RoadNodeNameProperty> nameParams;
	RoadBounds forwardRoadBounds;
	RoadBounds reverseRoadBounds;
}
