/*
 * Holds one road's traffic status, speed and travel time, all as strings; SegmentBean creates
 * instances by parsing JSON object text.
 */
package cn.evtalia.trafficmap.modul.trafficmgr;

/**
 * 感觉命名为EntranceRoadBean,更好点
 * 
 * 
 */
public class RoadBean {
	private String traffic_status;
	private String speed;
	private String traveltime;

	public String getTraffic_status() {
		return traffic_status;
	}

	public void setTraffic_status(String traffic_status) {
		this.traffic_status = traffic_status;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getTraveltime() {
		return traveltime;
	}

	public void setTraveltime(String traveltime) {
		this.traveltime = traveltime;
	}

}
