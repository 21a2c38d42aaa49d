/*
 * Describes one road segment. rroad and froad hold JSON object text, which the bean getters parse
 * into RoadBean on first use and cache; coord and the names stay as plain strings.
 */
package cn.evtalia.trafficmap.modul.trafficmgr;

import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;

/**
 * 路段实体
 */
public class SegmentBean {
	private String namepy;
	private String rroad;
	private String froad;
	private String segmentname;
	private String coord;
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

	public RoadBean getRroadBean() {
		// Parses only while the cache is null, so a later setRroad has no effect until
		// setRroadBean(null) clears the cache.
		if (rroad != null && rroadBean == null) {
			rroadBean = new JsonCommonParse().parseJsonObject(rroad, RoadBean.class);
		}
		return rroadBean;
	}

	public void setRroadBean(RoadBean rroadBean) {
		this.rroadBean = rroadBean;
	}

	public RoadBean getFroadBean() {
		// Same caching as getRroadBean: once parsed, a new froad string is ignored until
		// setFroadBean(null) clears the cache.
		if (froad != null && froadBean == null) {
			froadBean = new JsonCommonParse().parseJsonObject(froad, RoadBean.class);
		}
		return froadBean;
	}

	public void setFroadBean(RoadBean froadBean) {
		this.froadBean = froadBean;
	}

}
