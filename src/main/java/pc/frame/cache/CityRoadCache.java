/*
 * Holds, in static fields, the most recent HighwayTrafficBean and Segment saved, shared by every
 * caller in the process until overwritten. The getters return null before the first save.
 */
package pc.frame.cache;

import com.pelbevan.icloud.drawer.Segment;

import java.util.HashMap;
import java.util.Map;

import pc.trafficmap.bean.HighwayTrafficBean;

/*路况缓存*/
public class CityRoadCache {

	static HighwayTrafficBean trafficInfo;
	static Segment segment;

	static Map<String, HighwayTrafficBean> trafficInfos = new HashMap<String, HighwayTrafficBean>();

	public static void saveTrafficInfo(HighwayTrafficBean data) {
		trafficInfo = data;
	}

	public static void saveSegment(Segment data) {
		segment = data;
	}

	public static HighwayTrafficBean getTrafficInfo() {
		return trafficInfo;
	}

	public static Segment getSegment() {
		return segment;
	}
}
