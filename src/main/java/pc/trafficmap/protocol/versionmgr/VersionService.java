/*
 * Checks through one shared instance whether a newer app version is available. getDataInfo fetches
 * and parses the version record once and keeps it in bean. It then compares the installed
 * versionCode with the record's version_num. Later calls reuse the kept record without sending
 * another request.
 */
package pc.trafficmap.protocol.versionmgr;

import android.content.Context;

import pc.frame.network.AbstractHttpGetAsk;
import pc.frame.network.AbstractInfoUtil;
import pc.trafficmap.modul.versionmgr.VersionBean;
import pc.trafficmap.protocol.json.JsonCommonParse;

public class VersionService extends AbstractHttpGetAsk<Boolean> {
	private static Context mContext;
	private static VersionService instance;
	private VersionBean bean;
	
	public static VersionService getInstance(Context context) {
		if (instance == null) {
			instance = new VersionService(context);
		}
		// The static context is replaced on every call, while the instance keeps the context it
		// was built with.
		mContext = context;
		return instance;
	}
	
	private VersionService(Context context) {
		super(context, "/tc/meta/program_version.service");
		publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON);
	}

	@Override
	public Boolean getDataInfo() {
		try {
			if (bean == null)
				bean = new JsonCommonParse().parseJsonObject(responseParse(), VersionBean.class);
			int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			// For example, an installed code of 12 against a server value of 13 returns true. An
			// equal or higher code returns false, and so does any exception.
			if (versionCode < bean.getVersion_num())
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public VersionBean getVersionBean() {
		return bean;
	}

}
