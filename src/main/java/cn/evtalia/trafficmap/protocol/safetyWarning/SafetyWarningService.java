/*
 * Posts the current position to the safety-warning service with JSON parameters and parses the
 * reply into a SafetyBean. Only getRoundSafety performs a request, because getDataInfo always
 * returns null.
 */
package cn.evtalia.trafficmap.protocol.safetyWarning;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.frame.network.AbstractHttpPostAsk;
import cn.evtalia.frame.network.AbstractInfoUtil;
import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;

public class SafetyWarningService extends AbstractHttpPostAsk<SafetyBean>{

	public SafetyWarningService(Context context) {
		super(context, "/tc/SafetyWarning/getSafetyWarningInfo.service");
		publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON); // 设置格式为json
	}

	@Override
	public SafetyBean getDataInfo() {
		return null;
	}
	
	/**
	 * 获取周边安全警情信息
	 * position:当前定位
	 * **/
	public SafetyBean getRoundSafety(String position){
		try{
			if(TextUtils.isEmpty(position)){
				return null;
			}
			addParams("position", position);
			String json = responseParse();
			JsonCommonParse<SafetyBean> bp = new JsonCommonParse<SafetyBean>();
			SafetyBean bean = bp.parseJsonObject(json, SafetyBean.class);
			return bean;
		}catch (Exception e) {
			return null;
		}
	}
	
}
