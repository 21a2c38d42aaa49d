/*
 * Traffic data for one road, holding segments, traffic info and events as raw JSON strings. Each
 * is parsed into a typed list the first time its getter is called. The list setters let callers
 * inject parsed data, which the getters then return instead of parsing. cityid, type and the text
 * fields pass through unchanged, and trafficBmp is a public bitmap field the bean only carries.
 */
package pc.trafficmap.modul.trafficmgr;

import android.graphics.Bitmap;

import java.util.List;

import pc.trafficmap.protocol.json.JsonCommonParse;

public class RoadTrafficBean {

	private String roadid;

	private String timestamp;

	private String normal_text;

	private String segmentlist;
	
	private String type;

	private List<SegmentBean> segmentList;

	private String trafficinfo;

	private List<TrafficInfoBean> trafficInfoList;

	private String detail_text;

	private String eventlist;

	private List<EventInfoBean> eventList;
	
	private String cityid;
	
	public Bitmap trafficBmp;
	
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

	public void setSegmentlist(String segmentlist) {
		this.segmentlist = segmentlist;
	}

	/**
	 * Reparses when the cache is null and also when it is empty, so an empty parse result is
	 * retried on every call while segmentlist is non-null. An empty string is parsed, not skipped,
	 * since only null is checked.
	 */
	public List<SegmentBean> getSegmentList() {
		if (segmentlist != null) {
			if (segmentList == null || segmentList.size() <= 0) {
				segmentList = new JsonCommonParse().parseJsonArray(segmentlist,
						SegmentBean.class);
			}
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

	/**
	 * trafficinfo takes priority, and detail_text is parsed only if the list is still null
	 * afterwards. Example: with trafficinfo null and detail_text set, the list comes from
	 * detail_text. With both set and trafficinfo parsing to a list, detail_text is never read.
	 */
	public List<TrafficInfoBean> getTrafficInfoList() {
		if (trafficinfo != null) {
			if (trafficInfoList == null) {
				trafficInfoList = new JsonCommonParse().parseJsonArray(
						trafficinfo, TrafficInfoBean.class);
			}
		}
		if (detail_text != null) {
			if (trafficInfoList == null) {
				trafficInfoList = new JsonCommonParse().parseJsonArray(
						detail_text, TrafficInfoBean.class);
			}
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
	 * Injecting a non-null list here stops both trafficinfo and detail_text from being parsed.
	 */
	public void setTrafficinfoList(List<TrafficInfoBean> trafficInfoList) {
		this.trafficInfoList = trafficInfoList;
	}

	/**
	 * Parsed once while eventlist is non-null; a list set through setEventList is returned as is.
	 */
	public List<EventInfoBean> getEventList() {
		if (eventlist != null) {
			if (eventList == null) {
				eventList = new JsonCommonParse().parseJsonArray(eventlist,
						EventInfoBean.class);
			}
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
