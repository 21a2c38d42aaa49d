/*
 * Sends a spoken query to the voice traffic service in JSON format, with switch fixed to 1 and the
 * speech text as parameters. The JSON reply is mapped onto a VoiceAskBean.
 */
package pc.trafficmap.protocol.voicetrafficmgr;

import android.content.Context;
import android.text.TextUtils;

import pc.frame.network.AbstractHttpGetAsk;
import pc.frame.network.AbstractInfoUtil;
import pc.trafficmap.modul.voicetrafficmgr.VoiceAskBean;
import pc.trafficmap.protocol.json.JsonCommonParse;

public class VoiceAskService extends AbstractHttpGetAsk<VoiceAskBean> {

	public VoiceAskService(Context mContext, String speech) {
		super(mContext, "/tc/voice/traffic_info.service");
		publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON);
		addParams("switch", "1");
		addParams("speech", speech);
	}

	@Override
	public VoiceAskBean getDataInfo() {
		String str = responseParse();
		VoiceAskBean bean;
		// An empty response gives null instead of a parse attempt.
		if (TextUtils.isEmpty(str)) {
			bean = null;
		} else {
			bean = new JsonCommonParse().parseJsonObject(str, VoiceAskBean.class);
			bean.getType();
		}
		return bean;
	}

}
