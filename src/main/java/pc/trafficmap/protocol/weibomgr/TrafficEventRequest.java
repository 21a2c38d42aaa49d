/*
 * GET request to the traffic graphics service, with the city id and timespan placed in the public
 * parameters. getDataInfo feeds a non-empty response to TrafficEventParse, and the getters then
 * read the event and road-condition lists from that parser.
 */
package pc.trafficmap.protocol.weibomgr;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import pc.frame.network.AbstractHttpGetAsk;
import pc.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import pc.trafficmap.modul.weibomgr.entity.TrafficEventData;

public class TrafficEventRequest extends AbstractHttpGetAsk<Boolean> {

	TrafficEventParse tParse = null;

	public TrafficEventRequest(Context context, String strCityNo, String strTimespan) {

		super(context, "/tc/traffic/graphics_traffic.service?");
		publicParams().setCityid(strCityNo);
		publicParams().setTimespan(strTimespan);
	}

	@Override
	public Boolean getDataInfo() {
		// A null or empty response body leaves the result false and tParse unset.
		Boolean result = false;
		String tempXML_Str = this.parseResponse();
		if (!TextUtils.isEmpty(tempXML_Str)) {
			tParse = new TrafficEventParse(tempXML_Str);
			result = tParse.getPalrseData();
		}

		return result;
	}

	/**
	 * tParse is set only once getDataInfo has parsed a non-empty response. Calling this or
	 * getRoadCondition before that throws NullPointerException.
	 */
	public List<TrafficEventData> getTrafficEvent() {
		return tParse.getTrafficEvent();
	}

	public List<RoadConditionBean> getRoadCondition() {
		return tParse.getRoadCondition();
	}
}
