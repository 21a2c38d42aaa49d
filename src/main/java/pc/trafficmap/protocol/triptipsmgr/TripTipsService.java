/*
 * Requests trip tips from the triptips service in JSON format. The response body is mapped
 * straight onto a TripTipsBean by JsonCommonParse, with no check for an empty response first.
 */
package pc.trafficmap.protocol.triptipsmgr;

import android.content.Context;

import pc.frame.network.AbstractHttpGetAsk;
import pc.frame.network.AbstractInfoUtil;
import pc.trafficmap.modul.triptipsmgr.TripTipsBean;
import pc.trafficmap.protocol.json.JsonCommonParse;

public class TripTipsService extends AbstractHttpGetAsk<TripTipsBean> {

	public TripTipsService(Context mContext) {
		super(mContext, "/tc/traffic/triptips.service");
		publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON);
	}

	@Override
	public TripTipsBean getDataInfo() {
	    return new JsonCommonParse().parseJsonObject(responseParse(), TripTipsBean.class);
	}

}
