/*
 * Keeps one shared request object for the program version service and tells whether the server
 * lists a newer version than the installed one. getInstance must be called before getDataInfo so
 * that a context is set. getVersionBean holds data only after getDataInfo has parsed a response.
 */
package cn.evtalia.trafficmap.protocol.versionmgr;

import android.content.Context;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.frame.network.AbstractInfoUtil;
import cn.evtalia.trafficmap.modul.versionmgr.VersionBean;
import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;

public class VersionService extends AbstractHttpGetAsk<Boolean> {
	private static VersionService instance = null;
	
	private static Context mContext;
	private VersionService(Context context) {
		super(context,"/tc/meta/program_version.service");
		publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON);
	}

	public static VersionService getInstance(Context context){
		if(instance == null){
			instance = new VersionService(context);
		}
		// Replaced on every call, so the package lookup uses the newest caller's context; the
		// constructor only sees the first context.
		mContext = context;
		return instance;
	}
	
	private VersionBean bean;
	@Override
	public Boolean getDataInfo() {
		try {
			
			// The bean is parsed once and cached, so later calls compare against the first
			// response even if a new one arrives.
			if(bean == null){
				bean = (VersionBean)new JsonCommonParse().parseJsonObject(responseParse(), VersionBean.class);
			}
			
			int version = mContext.getPackageManager().
					getPackageInfo(mContext.getPackageName(), 0).versionCode;
			
			// Example: installed versionCode 12 and version_num 13 give true, while equal values
			// give false. Any exception, such as a failed package lookup, also ends in false.
			if(version < bean.getVersion_num().intValue()){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public VersionBean getVersionBean(){
		return bean;
	}

}
