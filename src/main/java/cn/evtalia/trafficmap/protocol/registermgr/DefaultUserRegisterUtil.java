/*
 * Asks the user-registration service, sending the IMSI from ProtocolDef, and returns the license
 * parsed from the XML reply. When the response is empty it returns an empty string rather than
 * null.
 */
package cn.evtalia.trafficmap.protocol.registermgr;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.trafficmap.protocol.ProtocolDef;

public class DefaultUserRegisterUtil extends AbstractHttpGetAsk<String> {

	public DefaultUserRegisterUtil(Context context) {
		super(context, "/tc/register/userregister.service");
		// 参数 imsi
		addParams("imsi", ProtocolDef.theProtocolDef.IMSI);
	}

	@Override
	public String getDataInfo() {
		String userLicense = "";
		// 服务请求取得的xml
		String tempXML_Str = responseParse();
		// 对xml数据解析
		if (!TextUtils.isEmpty(tempXML_Str)) {
			UserRegisterParse tParse = new UserRegisterParse(tempXML_Str);
			// 返回数据
			userLicense = tParse.getPalrseData();
		}
		// 返回
		return userLicense;
	}
}
