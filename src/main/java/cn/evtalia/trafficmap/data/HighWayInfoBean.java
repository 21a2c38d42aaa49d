/*
 * Models highway traffic as two XML-mapped segment lists, froad and rroad, plus an unannotated
 * ydRoad list and a timestamp. Each Segment holds endpoint names, raw coordinate and summary
 * strings, a GeoPoint list and a trafficlist of Traffic entries. Each Traffic entry has a status
 * string and a travel time. Unlike the other beans, the ROOTKEY fields here are instance fields,
 * so the annotation carries the key while the field value starts null.
 */
package cn.evtalia.trafficmap.data;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class HighWayInfoBean extends BasicBean {

	@XmlReflect(key="highwaytraffic")
	public  String ROOTKEY ;
	
	@XmlReflect(key="froad",childNode="segment" ,format=Segment.class)
	public List<Segment> froad = new ArrayList<Segment>();
	@XmlReflect(key="rroad",childNode="segment" ,format=Segment.class)
	public List<Segment> rroad = new ArrayList<Segment>();
	
	public List<Segment> ydRoad = new ArrayList<Segment>();
	
	public String timeStamp;
	
	public String getROOTKEY() {
		return ROOTKEY;
	}
	public void setROOTKEY(String rOOTKEY) {
		ROOTKEY = rOOTKEY;
	}
	public List<Segment> getFroad() {
		return froad;
	}
	/**
	 * Replaces the list reference, so the caller's list becomes this bean's list.
	 */
	public void setFroad(List<Segment> froad) {
		this.froad = froad;
	}
	public void addFroad(Segment froad){
		this.froad.add(froad);
	}
	public List<Segment> getRroad() {
		return rroad;
	}
	public void setRroad(List<Segment> rroad) {
		this.rroad = rroad;
	}
	public void addRroad(Segment road){
		this.rroad.add(road);
	}
	/**
	 * Clears ydRoad and copies the argument's elements into it, so the caller's list is not kept.
	 * A null argument throws only after the list has been cleared.
	 */
	public void setYDRroad(List<Segment> rroad) {
		this.ydRoad.clear();
		this.ydRoad.addAll(rroad);
	}
	/**
	 * Skips a segment already in the list. Segment does not override equals, so this compares
	 * identity, and a separate Segment with the same values is still added.
	 */
	public void addYDRroad(Segment road){
		if(!ydRoad.contains(road)){
			this.ydRoad.add(road);
		}
	}


	public static class Segment extends BasicBean{
		@XmlReflect(key="segment")
		public String ROOTKEY;
		
		public String startname,endname,coords,summarize,eventlist,time;
		/**
		 * Has no XmlReflect annotation.
		 */
		public List<GeoPoint> pts = new ArrayList<GeoPoint>();
		
		@XmlReflect(key="trafficlist",childNode="traffic",format=Traffic.class)
		public List<Traffic> trafficlist = new ArrayList<Segment.Traffic>();
		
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

		public List<Traffic> getTrafficlist() {
			return trafficlist;
		}
		public void setTrafficlist(List<Traffic> trafficlist) {
			this.trafficlist = trafficlist;
		}
		public void addTrafficlist(Traffic trafficlist) {
			this.trafficlist.add(trafficlist);
		}

		public String getEventlist() {
			return eventlist;
		}

		public void setEventlist(String eventlist) {
			this.eventlist = eventlist;
		}

		public List<GeoPoint> getPts() {
			return pts;
		}

		public void setPts(List<GeoPoint> pts) {
			this.pts = pts;
		}

		public static class Traffic extends BasicBean{
			@XmlReflect(key="traffic")
			public String ROOTKEY;
			
			public String traffic_status;
			public long traveltime;
			
			public String getTraffic_status() {
				return traffic_status;
			}
			public void setTraffic_status(String trafficStatus) {
				traffic_status = trafficStatus;
			}
			public long getTraveltime() {
				return traveltime;
			}
			public void setTraveltime(long traveltime) {
				this.traveltime = traveltime;
			}
		}
	}
}
