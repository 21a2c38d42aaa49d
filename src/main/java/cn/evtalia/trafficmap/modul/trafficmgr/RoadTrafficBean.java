/*
 * Holds a road's traffic record, keeping segments, traffic info and events as raw JSON strings.
 * Each typed list is parsed by JsonCommonParse the first time its getter is called, then cached.
 * The typed setters replace the cache directly and bypass parsing. Changing a raw string
 * afterwards does not clear a list that was already cached.
 */
package cn.evtalia.trafficmap.modul.trafficmgr;

import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;

import java.util.List;

/**
 * 路径实体
 */
public class RoadTrafficBean {

	private String timestamp;
	private String roadid;
	private String normal_text;
	private String cityid;
	private String type;
	private String segmentlist;// 路段列表json字符串
	private String trafficinfo;// 路况列表json字符串
	private String detail_text;// 路况列表
	private String eventlist;// 事件列表
	private List<SegmentBean> segmentList;// 路段集合
	private List<TrafficInfoBean> trafficInfoList;// 路况集合
	private List<EventInfoBean> eventList;// 事件集合

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getRoadid() {
		return roadid;
	}

	public void setRoadid(String roadid) {
		this.roadid = roadid;
	}

	public String getNormal_text() {
		return normal_text;
	}

	public void setNormal_text(String normal_text) {
		this.normal_text = normal_text;
	}

	/**
	 * Does not reset segmentList; a non-empty list parsed from the old string keeps being
	 * returned.
	 */
	public void setSegmentlist(String segmentlist) {
		this.segmentlist = segmentlist;
	}

	public List<SegmentBean> getSegmentList() {
		// Re-parses when the cache is null or empty, so a string that parses to an empty list is
		// parsed again on every call.
		if (segmentlist != null && (segmentList == null || segmentList.size() <= 0)) {
			segmentList = new JsonCommonParse().parseJsonArray(segmentlist, SegmentBean.class);
		}
		return segmentList;
	}

	public void setSegmentList(List<SegmentBean> segmentList) {
		this.segmentList = segmentList;
	}

	public String getTrafficinfo() {
		return trafficinfo;
	}

	public void setTrafficinfo(String trafficinfo) {
		this.trafficinfo = trafficinfo;
	}

	public String getDetail_text() {
		return detail_text;
	}

	public void setDetail_text(String detail_text) {
		this.detail_text = detail_text;
	}

	public String getEventlist() {
		return eventlist;
	}

	public void setEventlist(String eventlist) {
		this.eventlist = eventlist;
	}

	public List<TrafficInfoBean> getTrafficInfoList() {
		// 首次访问时解析，优先trafficinfo，其次detail_text
		if (trafficinfo != null && trafficInfoList == null) {
			trafficInfoList = new JsonCommonParse().parseJsonArray(trafficinfo, TrafficInfoBean.class);
		}
		if (detail_text != null && trafficInfoList == null) {
			trafficInfoList = new JsonCommonParse().parseJsonArray(detail_text, TrafficInfoBean.class);
		}
		return trafficInfoList;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Setting null here makes the next getTrafficInfoList parse again from the raw strings.
	 */
	public void setTrafficinfoList(List<TrafficInfoBean> trafficInfoList) {
		this.trafficInfoList = trafficInfoList;
	}

	public List<EventInfoBean> getEventList() {
		// Parsed once; after a non-null result, later setEventlist values are ignored until
		// setEventList(null).
		if (eventlist != null && eventList == null) {
			eventList = new JsonCommonParse().parseJsonArray(eventlist, EventInfoBean.class);
		}
		return eventList;
	}

	public void setEventList(List<EventInfoBean> eventList) {
		this.eventList = eventList;
	}

	public String getSegmentlist() {
		return segmentlist;
	}

}
