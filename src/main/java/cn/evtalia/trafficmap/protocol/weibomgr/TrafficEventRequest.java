/*
 * Requests graphic traffic data for one city and time span and parses the XML reply with
 * TrafficEventParse. getDataInfo must be called before the list getters, because the parser exists
 * only after a non-empty reply. It returns false when the reply is empty.
 */
package cn.evtalia.trafficmap.protocol.weibomgr;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.TrafficEventData;
import cn.evtalia.trafficmap.protocol.ProtocolDef;

import java.util.List;

public class TrafficEventRequest extends AbstractHttpGetAsk<Boolean> {
	TrafficEventParse tParse = null;

	public TrafficEventRequest(Context context, String strCityNo,
			String strTimespan) {
		super(context, "/tc/traffic/graphics_traffic.service?");
		String strAPKey = "YOUR_APP_KEY";
		// IMSI and license are read from the shared ProtocolDef at the moment the request is
		// built.
		String strImsi = ProtocolDef.theProtocolDef.IMSI;
		String strLicense = ProtocolDef.theProtocolDef.strLicense;
		addParams("app_key", strAPKey);
		addParams("imsi", strImsi);
		addParams("license", strLicense);
		addParams("cityid", strCityNo);
		addParams("timespan", strTimespan);
		// The text and event flags are sent as 0 and the textinfo and graphic flags as 1 on every
		// request. Only cityid and timespan come from the caller.
		addParams("text", "0");
		addParams("event", "0");
		addParams("textinfo", "1");
		addParams("graphic", "1");
	}

	@Override
	public Boolean getDataInfo() {
		String tempXML_Str = parseResponse();
		boolean tFlag = false;
		if (!TextUtils.isEmpty(tempXML_Str)) {
			tParse = new TrafficEventParse(tempXML_Str);
			tFlag = tParse.getPalrseData();
		}
		return tFlag;
	}

	public List<TrafficEventData> getTrafficEvent() {
		return tParse.getTrafficEvent();
	}

	public List<RoadConditionBean> getRoadCondition() {
		return tParse.getRoadCondition();
	}
}
