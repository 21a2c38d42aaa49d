/*
 * Calls the user registration service and returns the license that UserRegisterParse extracts from
 * the XML response. When the response is empty, it returns an empty string instead.
 */
package pc.trafficmap.protocol.registermgr;

import android.content.Context;
import android.text.TextUtils;

import pc.frame.network.AbstractHttpGetAsk;

public class DefaultUserRegisterUtil extends AbstractHttpGetAsk<String>{
    
	public DefaultUserRegisterUtil(Context mContext) {
		super(mContext, "/tc/register/userregister.service");
	}

	@Override
	public String getDataInfo() {

		String licese = "";
		String tempXML_Str = responseParse();
		if (!TextUtils.isEmpty(tempXML_Str)) {
			UserRegisterParse tParse = new UserRegisterParse(tempXML_Str);
			licese = tParse.getPalrseData();
		}
		return licese;
	}
}
