/*
 * Keeps the app-wide city list in static fields: the parsed map of CityData by city code, its
 * version number from the app config, and the database manager that persists it. Init must run
 * first because it creates the database manager. The map is then filled either from the database
 * by readCitylist, or from the server by downloadCitylist, which also saves the list and records
 * its version.
 */
package cn.evtalia.trafficmap.modul.metadatamgr;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.trafficmap.appconfigmgr.EvtaliaConfig;
import cn.evtalia.trafficmap.protocol.metadatamgr.CitylistUpdateRequest;

import java.util.Map;

/**
 * 城市信息管理
 * 
 */
public class CityListDataMgr {
	public static String mCurCityListVersionNo = null;		// 当前城市列表版本号
	public static Map<String, CityData> mCityDatamap = null;// cityid, CityData
	// 城市列表数据库管理
	public static CitylistDBMgr mCitylistDBManager = null;
	
	private Context mContext = null;
	
	//初始化
	public boolean Init(Context tContext){
		mContext = tContext;
		mCurCityListVersionNo = readCitylistVersionConfig(); // 读取城市列表版本号
		
		mCitylistDBManager = new CitylistDBMgr(tContext);
				
		return true;
	}
	
	/**
	 * 城市列表是否存在
	 * @return TRUE 存在 FALSE 不存在
	 */
	public boolean isPresencOfCitylist(){
		// Needs both a stored version and at least one database row. The version is checked first,
		// so an empty version answers false without opening the database.
		if( TextUtils.isEmpty(mCurCityListVersionNo)==false &&
			mCitylistDBManager.isPresencOfCitylist() ){
			return true;
		}
		
		return false;
	}
	
	/** 判断是否是相同的 城市列表版本号
	 * @param strNewVersion
	 * @return
	 */
	public boolean isSameOfCityListVersion( String strNewVersion ){
		boolean bRFlag = false;
		
		// With no stored version, every comparison returns false, so the list counts as changed on
		// first run.
		if( TextUtils.isEmpty(mCurCityListVersionNo) ){
			bRFlag = false;
		} else {
			if( mCurCityListVersionNo.equalsIgnoreCase(strNewVersion) ){
				bRFlag = true;
			}
		}
		
		return bRFlag;
	}
	
	/**
	 * 下载城市列表数据，并保存到数据库( 协议处理 )
	 */
	public boolean downloadCitylist(){
		boolean bRFlag = false;
		
		CitylistUpdateRequest tRequest = new CitylistUpdateRequest(mContext);
		Map<String, CityData> tCitylist = tRequest.getDataInfo();
		String strNewVersionNo = tRequest.getVersionNo();
		
		// A null result from the request leaves the map, the database and the version unchanged.
		if( tCitylist!=null ){
			//重新更新列表
			mCityDatamap = tCitylist;
			
			//保存到数据库
			saveCityList();
			
			//保存到config配置
			mCurCityListVersionNo = strNewVersionNo;
			// Runs after saveCityList, which writes the static map, so the recorded version
			// matches the saved rows. An empty new version still replaces the in-memory one but is
			// not written to config.
			writeCitylistVersionConfig( strNewVersionNo );
			
			bRFlag = true;
		}
		
		return bRFlag;
	}
	
	/**
	 * 从数据库中读取城市列表数据
	 */
	public boolean readCitylist(){
		boolean bRFlag = false;
		
		Map<String, CityData> tCitylist = mCitylistDBManager.getCitylist();
		if( tCitylist!=null ){
			mCityDatamap = tCitylist;
			
			bRFlag = true;
		}
		
		return bRFlag;
	}
	
	/**
	 * 获取城市列表(map集合对象的引用)
	 * @return
	 */
	public Map<String, CityData> getCitylist(){
		return mCityDatamap;
	}
	
	/**
	 * 获取 指定城市信息
	 * @param strCiityNo
	 * @return 非空 查找到， 空 未找到
	 */
	public CityData getCityInfo( String strCiityNo ){
		// The map must already be filled by readCitylist or downloadCitylist. An unknown code
		// gives null.
		return mCityDatamap.get(strCiityNo);
	}
	
	/**
	 * 从config中读取CitylistVersion字段
	 */
	private String readCitylistVersionConfig(){
		String strVersion = EvtaliaConfig.Instance().getCitylistVersion();
		return strVersion;
	}
	
	public static boolean writeCitylistVersionConfig(String strCityListVersion){
		boolean bRFlag = false;
		if( TextUtils.isEmpty(strCityListVersion)==false ){
			EvtaliaConfig.Instance().setCitylistVersion(strCityListVersion);
			bRFlag = true;
		}
		
		return bRFlag;
	}
	
	/**
	 * 保存城市列表到数据库
	 */
	public static boolean saveCityList(){
		return mCitylistDBManager.saveCitylist(mCityDatamap);
	}
}
