/*
 * One road segment with coordinates, names and two road directions. rroad and froad hold JSON
 * objects that the getters parse lazily into RoadBean instances via JsonCommonParse, caching each
 * result.
 */
package pc.trafficmap.modul.trafficmgr;

import pc.trafficmap.protocol.json.JsonCommonParse;

public class SegmentBean {

	private String coord;

	private String namepy;

	private String rroad;

	private String froad;

	private String segmentname;
	
	private RoadBean rroadBean;

	private RoadBean froadBean;
	
	public String getCoord() {
		return coord;
	}

	public void setCoord(String coord) {
		this.coord = coord;
	}

	public String getNamepy() {
		return namepy;
	}

	public void setNamepy(String namepy) {
		this.namepy = namepy;
	}

	public String getRroad() {
		return rroad;
	}

	public void setRroad(String rroad) {
		this.rroad = rroad;
	}

	public String getFroad() {
		return froad;
	}

	public void setFroad(String froad) {
		this.froad = froad;
	}

	public String getSegmentname() {
		return segmentname;
	}

	public void setSegmentname(String segmentname) {
		this.segmentname = segmentname;
	}

	/**
	 * Parses rroad only while no RoadBean is cached or injected. If rroad is null, the existing
	 * value is still returned, possibly null. A new rroad string has no effect once a bean exists.
	 */
	public RoadBean getRroadBean() {
		if (rroad != null) {
			if (rroadBean == null)
				rroadBean = new JsonCommonParse().parseJsonObject(rroad,
						RoadBean.class);
		}
		return rroadBean;
	}

	public void setRroadBean(RoadBean rroadBean) {
		this.rroadBean = rroadBean;
	}

	/**
	 * Same lazy parse as getRroadBean, applied to froad and froadBean.
	 */
	public RoadBean getFroadBean() {
		if (froad != null) {
			if (froadBean == null)
				froadBean = new JsonCommonParse().parseJsonObject(froad,
						RoadBean.class);
		}
		return froadBean;
	}

	public void setFroadBean(RoadBean froadBean) {
		this.froadBean = froadBean;
	}

}
