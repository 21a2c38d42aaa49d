/*
 * Caches the newest MetadataVersionInfo produced by MetadataVersionRequest, which either fetches
 * it or parses it from supplied XML. Init must set the context before any download. The getters
 * read only this cache and return null until a download succeeds.
 */
package cn.evtalia.trafficmap.modul.metadatamgr;

import android.content.Context;

import cn.evtalia.trafficmap.protocol.metadatamgr.MetadataVersionRequest;

/**
 * 元数据版本管理
 * 
 */
public class MetadataVersionMgr {

	Context									mContext;

	MetadataVersionInfo						mMetadataVersionInfo			= null;	//当前版本信息
	
	
	public boolean Init(Context tContext) {
		mContext = tContext;
		
		return true;
	}
	
	/**
	 * 向服务器端提交版本更新请求，并获取最新版本信息
	 * @return
	 * 		true: 成功；	false: 失败。
	 */
	public boolean downloadMetadataVersion() {
		MetadataVersionRequest mdvReq = new MetadataVersionRequest(mContext);
		MetadataVersionInfo tMDVInfo = mdvReq.getDataInfo();
		if (tMDVInfo != null) {
			mMetadataVersionInfo = tMDVInfo;
			return true;
		} else {
			// A failed request clears the previous result rather than leaving stale versions to be
			// compared.
			mMetadataVersionInfo = null;
			return false;
		}

	}
	
	/**
	 * Same flow as the no-argument form, but the request object parses the caller's XML instead.
	 */
	public boolean downloadMetadataVersion(String xml) {
		MetadataVersionRequest mdvReq = new MetadataVersionRequest(mContext);
		MetadataVersionInfo tMDVInfo = mdvReq.getDataInfo(xml);
		if (tMDVInfo != null) {
			mMetadataVersionInfo = tMDVInfo;
			return true;
		} else {
			mMetadataVersionInfo = null;
			return false;
		}

	}
	
	/**
	 * 获取最新城市列表版本
	 * @return
	 * 		最新版本字符串
	 */
	public String getNewCitylistVersion() {
		
		if(null == mMetadataVersionInfo) {
			return null;
		}
		
		return mMetadataVersionInfo.getCity_list_version();
	}
	
	/**
	 * 获取城市元数据版本
	 * @param strCityNo
	 * 		城市编码
	 * @return
	 * 		城市元数据版本信息
	 */
	public CityMDVersionInfo getNewMDVersion(String strCityNo) {
		
		if(null == mMetadataVersionInfo) {
			return null;
		}
		
		return mMetadataVersionInfo.getCityMDVersionInfo(strCityNo);
	}
}
