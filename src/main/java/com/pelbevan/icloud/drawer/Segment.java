/*
 * Models one road segment: start and end names, an encoded coordinate string, a summary, events, a
 * travel time, and a traffic list string annotated to target trafficlistBeans as Traffic items
 * under the key "traffic". Points exist only after convertCoords decodes coords into pts through
 * DecodeUtils.decodePoly. HighwayDataConverter reads pts and trafficlistBeans side by side by
 * point index. The nested Traffic holds one traffic status with a speed and a travel time.
 */
package com.pelbevan.icloud.drawer;

import com.bean.BeanReflect;

import java.util.ArrayList;
import java.util.List;

/**路段*/
public class Segment {
	public String startname = "";//路段起点。
	public String endname = "";//路段终点。
	/**路况信息*/
	@BeanReflect(to = "trafficlistBeans", format = Traffic.class, key="traffic")
	public String trafficlist;
	
	/**该路段是用若干个点表示的。 Encode Trafic*/
	public String coords;
	
	/**一小段路的路况描述。
	 * 例：路段A到B，路段名称xxxx，畅通的道路
	 * */
	public String summarize;
	
	/**路段事件。 */
	public String eventlist;
	
	/**行车时间 统一到segment 中*/
	public String time;
	
	/**
	 * HighwayDataConverter takes entry i as the traffic of point i; points past the end of this
	 * list get a default status there.
	 */
	public List<Traffic> trafficlistBeans = new ArrayList<Traffic>();
	public List<LatLng> pts = new ArrayList<LatLng>();
	
	
	public String getStartname() {
		return startname;
	}
	public void setStartname(String startname) {
		this.startname = startname;
	}
	public String getEndname() {
		return endname;
	}
	public void setEndname(String endname) {
		this.endname = endname;
	}
	
	public String getCoords() {
		return coords;
	}
	public void setCoords(String coords) {
		this.coords = coords;
	}
	public String getSummarize() {
		return summarize;
	}
	public void setSummarize(String summarize) {
		this.summarize = summarize;
	}
	public String getEventlist() {
		return eventlist;
	}
	public void setEventlist(String eventlist) {
		this.eventlist = eventlist;
	}
	
	public List<LatLng> getPts() {
		return pts;
	}
	public void setPts(List<LatLng> pts) {
		this.pts = pts;
	}
	
	
	/**
	 * Keeps the existing list object when there is one, so a list already obtained from getPts
	 * sees the new points; clearing first stops points from an earlier call from staying behind,
	 * and a null left by setPts(null) is replaced.
	 */
	public void convertCoords() {
		if (null == pts) {
			pts = new ArrayList<LatLng>();
		}else {
			pts.clear();
		}
		
		// How an empty, null or malformed coords string is handled is decided inside decodePoly;
		// pts is only touched through it here.
		DecodeUtils.decodePoly(coords, pts);
		
		
	}
	/**路况信息*/
	public static class Traffic {
		/**①	路况状态，0：未测定1：路面畅通2：路面缓行3：路面拥堵4：路面严重拥堵 5：道路封闭*/
		public String traffic_status;
		public double speed;
		public double traveltime;
		
		public String getTraffic_status() {
			return traffic_status;
		}

		public void setTraffic_status(String traffic_status) {
			this.traffic_status = traffic_status;
		}
		public double getTraveltime() {
			return traveltime;
		}
		public void setTraveltime(long traveltime) {
			this.traveltime = traveltime;
		}
		
		
		
	}
	

}
