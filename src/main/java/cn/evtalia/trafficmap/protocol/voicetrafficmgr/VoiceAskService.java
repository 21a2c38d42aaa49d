/*
 * Sends a spoken query text to the voice traffic service and parses the JSON reply into a
 * VoiceAskBean. When the reply text is null or empty, it returns null instead.
 */
package cn.evtalia.trafficmap.protocol.voicetrafficmgr;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.frame.network.AbstractInfoUtil;
import cn.evtalia.trafficmap.modul.voicetrafficmgr.VoiceAskBean;
import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;

public class VoiceAskService extends AbstractHttpGetAsk<VoiceAskBean> {

	public VoiceAskService(Context context, String speechStr) {
		super(context,"/tc/voice/traffic_info.service");
		publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON);
		
		// The switch flag is fixed at 1, and speech carries the caller's text unchanged.
		addParams("switch", "1");
		addParams("speech", speechStr);
	}

	@Override
	public VoiceAskBean getDataInfo() {
		VoiceAskBean bean = null;
		String value = responseParse();
		if(TextUtils.isEmpty(value)){
			bean = null;
		}else{
			bean = (VoiceAskBean)new JsonCommonParse().parseJsonObject(value, VoiceAskBean.class);
			bean.getType();
		}
		
		return bean;
	}

}
