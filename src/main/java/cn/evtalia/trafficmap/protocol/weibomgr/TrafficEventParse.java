/*
 * Runs the SAX traffic event handler over an XML string and exposes the two lists that the handler
 * fills. getPalrseData must run before the getters, which otherwise return the handler's
 * still-null lists. It returns true once palrse returns.
 */
package cn.evtalia.trafficmap.protocol.weibomgr;

import cn.evtalia.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.TrafficEventData;
import cn.evtalia.trafficmap.protocol.xml.sax.AbstractEvtaliaParse;

import java.util.List;

public class TrafficEventParse extends AbstractEvtaliaParse<Boolean> {
    TrafficEventHandler handler=null;
    public TrafficEventParse(String xmlStr) {
		super(xmlStr);
		handler = new TrafficEventHandler();
	}

	@Override
	public Boolean getPalrseData() {
		palrse(handler);
		return true;
	}
	
	public List<TrafficEventData> getTrafficEvent(){
		return handler.getTrafficEvent();
	}
	
	public List<RoadConditionBean> getRoadCondition(){
		return handler.getRoadCondition();
	}
	
}
