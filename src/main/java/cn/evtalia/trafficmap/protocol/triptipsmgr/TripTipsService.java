/*
 * Fetches trip tips from the triptips service path as a GET request that asks for JSON, then turns
 * the response text into a TripTipsBean through the shared JSON parser without first checking for
 * an empty reply.
 */
package cn.evtalia.trafficmap.protocol.triptipsmgr;

import android.content.Context;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.frame.network.AbstractInfoUtil;
import cn.evtalia.trafficmap.modul.triptipsmgr.TripTipsBean;
import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;

public class TripTipsService extends AbstractHttpGetAsk<TripTipsBean> {

	public TripTipsService(Context context) {
		super(context,"/tc/traffic/triptips.service");
		publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON);
	}

	@Override
	public TripTipsBean getDataInfo() {
		return (TripTipsBean)new JsonCommonParse().parseJsonObject(responseParse(), TripTipsBean.class);
	}

}
