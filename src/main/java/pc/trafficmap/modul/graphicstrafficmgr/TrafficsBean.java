/*
 * One entry of the graphic traffic list, with id, graphic, plain text and timestamp kept as
 * strings. Its events are held as a JSON string in eventlist and parsed on demand into trafficmgr
 * EventInfoBean objects.
 */
package pc.trafficmap.modul.graphicstrafficmgr;

import android.text.TextUtils;

import java.util.List;

import pc.trafficmap.modul.trafficmgr.EventInfoBean;
import pc.trafficmap.protocol.json.JsonCommonParse;

public class TrafficsBean {

	private String id;

	private String graphic;

	private String eventlist;

	private String normal_text;

	private String timestamp;
	
	private List<EventInfoBean> eventInfoList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getGraphic() {
		return graphic;
	}

	public void setGraphic(String graphic) {
		this.graphic = graphic;
	}

	public String getNormal_text() {
		return normal_text;
	}

	public void setNormal_text(String normal_text) {
		this.normal_text = normal_text;
	}

	public String getEventlist() {
		return eventlist;
	}

	public void setEventlist(String eventlist) {
		this.eventlist = eventlist;
	}

	/**
	 * Returns the cached or injected list first; otherwise it parses eventlist when that is
	 * non-empty. If eventlist is null or empty the field stays null, null is returned, and the
	 * check repeats on every call.
	 */
	public List<EventInfoBean> getEventInfoList() {
		if (eventInfoList != null) {
			return eventInfoList;
		}
		if (!TextUtils.isEmpty(getEventlist())) {
			eventInfoList = new JsonCommonParse().parseJsonArray(
					getEventlist(), EventInfoBean.class);
		}
		return eventInfoList;
	}

	/**
	 * A list set here takes precedence: getEventInfoList returns it whatever eventlist holds.
	 */
	public void setEventInfoList(List<EventInfoBean> eventInfoList) {
		this.eventInfoList = eventInfoList;
	}
}
