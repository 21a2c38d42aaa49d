/*
 * Calls the traffic-time service only for its response headers and returns the value of the pDate
 * header. It returns null when no headers were recorded.
 */
package pc.trafficmap.protocol.traffictimemgr;

import android.content.Context;

import java.util.Map;

import pc.frame.network.AbstractHttpGetAsk;

public class TrafficTimeService extends AbstractHttpGetAsk<String>{

	public TrafficTimeService(Context mContext) {
		super(mContext, "/tc/traffic/traffic_time.service");
	}

	@Override
	public String getDataInfo() {
		String traffic_time=null;
		// Called before the header map is read, and its return value is discarded.
		responseParse();
		Map<String, String> headerMap=getHeaderMap();
		if(headerMap!=null&&headerMap.size()>0){
			traffic_time=getHeaderMap().get("pDate");
		}
		
		return traffic_time;
	}
	

}
