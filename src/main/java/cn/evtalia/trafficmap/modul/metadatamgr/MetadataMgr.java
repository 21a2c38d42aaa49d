/*
 * Gives one entry point to a city's metadata: it owns three sub-managers and the current city
 * code, and passes each query to the manager that holds the data. Init must run before any other
 * method, because those methods use the sub-managers without null checks. Init and setCurCityNo
 * keep the city code in step in three places: this field, EvtaliaConfig and
 * ProtocolDef.theProtocolDef.strCityId. Version checks join two sides: the server versions cached
 * by MetadataVersionMgr, and the local state that CityListDataMgr or MetadataDataMgr compares them
 * against.
 */
package cn.evtalia.trafficmap.modul.metadatamgr;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.trafficmap.appconfigmgr.EvtaliaConfig;
import cn.evtalia.trafficmap.protocol.ProtocolDef;

import java.util.Map;

public class MetadataMgr {

	Context									mContext;

	private MetadataVersionMgr				mMetadataVersionMgr				= null;
	private CityListDataMgr					mCityListDataMgr				= null;
	private MetadataDataMgr					mMetadataDataMgr				= null;

	/**当前城市编码*/
	String									mCurCityNo						= "110000";
	
	public MetadataMgr() {
	}

	/**
	 * Each sub-manager is created and initialised only when still null, so a repeated call keeps
	 * the existing ones. Every call re-reads the city code from config, and the method always
	 * returns true.
	 */
	public  boolean  Init(Context tContext) {
		mContext = tContext;

		if (mMetadataVersionMgr == null) {
			mMetadataVersionMgr = new MetadataVersionMgr();
			mMetadataVersionMgr.Init(tContext);
		}

		if (mCityListDataMgr == null) {
			mCityListDataMgr = new CityListDataMgr();
			mCityListDataMgr.Init(tContext);
		}

		if (mMetadataDataMgr == null) {
			mMetadataDataMgr = new MetadataDataMgr();
			mMetadataDataMgr.Init(tContext);
		}

		// The saved city code replaces the "110000" default.
		mCurCityNo = EvtaliaConfig.Instance().getCityCode();
		// Copies the city into the shared protocol definition so that it names the same city as
		// this manager.
		ProtocolDef.theProtocolDef.strCityId = mCurCityNo;

		return true;
	}

	public MetadataVersionMgr getMetadataVersionMg() {
		return mMetadataVersionMgr;
	}
	
	public CityListDataMgr getCityDataMgr() {
		return mCityListDataMgr;
	}
	
	public MetadataDataMgr getMetadataDataMgr() {
		return mMetadataDataMgr;
	}

	//==============================================================================
	// 2. 实现协议
	//==============================================================================
	/**
	 * 下载最新元数据版本信息
	 * @return
	 */
	public boolean metadataVersionUpdate() {
		
		// On failure MetadataVersionMgr also drops its cached server versions, so later version
		// checks see no server data.
		return mMetadataVersionMgr.downloadMetadataVersion();
	}
	/**
	 * Same as the no-argument form, but the versions are parsed from the given XML text, and the
	 * success flag is discarded.
	 */
	public void metadataVersionUpdate(String xml) {
		
		mMetadataVersionMgr.downloadMetadataVersion(xml);
	}
	
	/**
	 * 获取当前城市编码
	 * @return 当前CityNo
	 */
	public String getCurCityNo() {
		return mCurCityNo;
	}
	
	/**
	 * 设置当前CityNo
	 *@param tCurCityNo
	 */
	public void setCurCityNo(String tCurCityNo) {
		mCurCityNo = tCurCityNo;
		
		// Saved to config so that the next Init restores this city instead of the default.
		EvtaliaConfig.Instance().setCityCode(tCurCityNo);
		ProtocolDef.theProtocolDef.strCityId = mCurCityNo;
	}

	/**
	 * 城市列表文件是否存在
	 * @return
	 */
	public boolean isPresencOfCitylist() {
		
		return mCityListDataMgr.isPresencOfCitylist();
	}
	
	/**
	 * 判断城市列表版本（本地与服务器端）
	 * @return
	 * 		true: 一致。  false: 不一致。
	 */
	public boolean isSameOfCityListVersion() {
		
		String strNewVersion =mMetadataVersionMgr.getNewCitylistVersion();

		// When no server city-list version is known, because nothing was downloaded or the
		// download failed, the local list is reported as up to date.
		if (TextUtils.isEmpty(strNewVersion)) {
			return true;
		}
		
		return mCityListDataMgr.isSameOfCityListVersion(strNewVersion);

	}
	
	/**
	 * 下载城市列表文件
	 * @return
	 */
	public boolean downloadCitylist() {
		
		return mCityListDataMgr.downloadCitylist();
	}
	
	/**
	 * 读取城市列表文件
	 * @return
	 */
	public boolean readCitylist() {
		
		return mCityListDataMgr.readCitylist();
	}
	
	/**
	 * 获取城市列表
	 * @return
	 * 		城市列表
	 */
	public Map<String, CityData> getCitylist() {
		
		return mCityListDataMgr.getCitylist();
	}
	
	/**
	 * 获取当前城市信息
	 */
	public CityData getCurCityInfo() {
		
		return mCityListDataMgr.getCityInfo(mCurCityNo);
	}
	
	/**
	 * 获取城市信息
	 */
	public CityData getACityInfo(String strCityNo) {
		
		return mCityListDataMgr.getCityInfo(strCityNo);
	}
	
	/**
	 * 判断当前城市下元数据是否存在
	 * @return
	 * 		true: 存在。  false: 不存在。
	 */
	public boolean isPersencOfCurCityMetaData() {
		
		return mMetadataDataMgr.isPersencOfCurCityMetaData(mCurCityNo);
	}
	
	/**
	 * 判断元数据版本（本地与服务器端）
	 * @return
	 * 		true: 一致。  false: 不一致。
	 */
	public boolean isSameOfCurCityMDVersion() {
		
		// This is null when versions were never fetched or the city is missing from the server
		// map; the null is handed on unchanged to MetadataDataMgr.
		CityMDVersionInfo oNewMDVersion = mMetadataVersionMgr.getNewMDVersion(mCurCityNo);
		
		return mMetadataDataMgr.isSameOfCurCityMDVersion(oNewMDVersion);
	}
	
	/**
	 * 下载当前城市下元数据文件
	 * @return
	 */
	public boolean downloadCurCityMetaData() {

		//根据城市编码下载元数据
		mMetadataDataMgr.downloadCurCityMetaData(mCurCityNo);
		// Returns true whatever the download did, so callers cannot detect a failure here.
		return true;
	}
	
	/**
	 * 获取当前城市下元数据
	 */
	public MetadataDataInfo getCurMDOfCity() {
		
		// Guards against a null city code, which setCurCityNo(null) can store.
		if(null == mCurCityNo) return null;
		
		return mMetadataDataMgr.getMDOfCity(mCurCityNo);
	}

	/**
	 * 获取某一城市下元数据
	 */
	public MetadataDataInfo getMDOfCity(String strCityNo) {

		if(null == strCityNo) return null;
		
		return mMetadataDataMgr.getMDOfCity(strCityNo);
	}
}
