/*
 * State of one road direction as parsed from JSON by SegmentBean: traffic status, speed and travel
 * time, kept as the raw strings with no conversion applied.
 */
package pc.trafficmap.modul.trafficmgr;

public class RoadBean {
	private String traffic_status;// 行驶状态

	private String speed;

	private String traveltime;// 所需时间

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
