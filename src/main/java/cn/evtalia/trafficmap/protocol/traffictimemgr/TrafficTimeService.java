package cn.evtalia.trafficmap.protocol.traffictimemgr;

import android.content.Context;

import cn.evtalia.frame.network.AbstractHttpGetAsk;

import java.util.Map;

/**
 * Calls the traffic-time service and returns only the pDate response header. It returns null when
 * there are no headers or no such header.
 */
public class TrafficTimeService extends AbstractHttpGetAsk<String> {

	public TrafficTimeService(Context context) {
		super(context, "/tc/traffic/traffic_time.service");
	}

	@Override
	public String getDataInfo() {
		// 同步请求服务器
		responseParse();
		// 取得header中pDate
		Map<String, String> map = getHeaderMap();
		if (map != null && map.size()>0) {
			return getHeaderMap().get("pDate");
		}
		return null;
	}

}
