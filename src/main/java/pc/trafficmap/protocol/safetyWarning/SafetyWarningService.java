/*
 * Posts a position to the safety-warning service in JSON format and maps the JSON reply onto a
 * SafetyBean through getRoundSafety. getDataInfo itself returns null.
 */
package pc.trafficmap.protocol.safetyWarning;

import android.content.Context;
import android.text.TextUtils;

import pc.frame.network.AbstractHttpPostAsk;
import pc.frame.network.AbstractInfoUtil;
import pc.trafficmap.protocol.json.JsonCommonParse;

public class SafetyWarningService extends AbstractHttpPostAsk<SafetyBean> {

	public SafetyWarningService(Context context) {
		super(context,"/tc/SafetyWarning/getSafetyWarningInfo.service");
		publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON);
	}

	@Override
	public SafetyBean getDataInfo() {
			
		return null;
	}

	public SafetyBean getRoundSafety(String message) {
		SafetyBean safetyBean = null;
		try {
			if (TextUtils.isEmpty(message)) {
				return safetyBean;
			} else {
				addParams("position", message);
				safetyBean = new JsonCommonParse().parseJsonObject(
						responseParse(), SafetyBean.class);
			}
		} catch (Exception e) {
		
		}
		return safetyBean;
	}
}
