/*
 * Holds an XML string, runs TrafficEventHandler over it through the inherited palrse method, and
 * exposes the handler's two lists. The lists are filled only after getPalrseData has run.
 */
package pc.trafficmap.protocol.weibomgr;

import java.util.List;

import pc.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import pc.trafficmap.modul.weibomgr.entity.TrafficEventData;
import pc.trafficmap.protocol.xml.sax.AbstractEvtaliaParse;

public class TrafficEventParse extends AbstractEvtaliaParse<Boolean> {

	TrafficEventHandler handler = null;

	public TrafficEventParse(String xmlStr) {
		super(xmlStr);
		handler = new TrafficEventHandler();
	}

	@Override
	public Boolean getPalrseData() {
		// Returns true whenever palrse returns normally. Callers must null-check each list to tell
		// whether its section was present.
		palrse(handler);
		return true;
	}

	public List<TrafficEventData> getTrafficEvent() {
		return handler.getTrafficEvent();
	}

	public List<RoadConditionBean> getRoadCondition() {
		return handler.getRoadCondition();
	}

}
