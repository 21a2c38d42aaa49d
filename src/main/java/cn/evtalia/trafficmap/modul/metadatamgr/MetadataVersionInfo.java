/*
 * Holds the versions reported by the server: one city-list version string, plus a map from city
 * code to that city's metadata version.
 */
package cn.evtalia.trafficmap.modul.metadatamgr;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 元数据 “版本列表”	实体类
 */
public class MetadataVersionInfo {
	String 									city_list_version	= null;//城市列表版本
	/**
	 * Looked up by city code; an unknown code yields null from getCityMDVersionInfo.
	 */
	Map<String, CityMDVersionInfo>			cityMDVersion		= new HashMap<String, CityMDVersionInfo>();//当前城市元数据版本

	/**
	 * 获取当前城市的元数据版本
	 */
	public CityMDVersionInfo getCityMDVersionInfo(String strCityNo) {
		
		return cityMDVersion.get(strCityNo);
	}

	public String getCity_list_version() {
		return city_list_version;
	}
	public void setCity_list_version(String city_list_version) {
		this.city_list_version = city_list_version;
	}
	public Map<String, CityMDVersionInfo> getCityMDVersion() {
		return cityMDVersion;
	}
	/**
	 * Replaces the map reference itself; a null argument would make later lookups throw.
	 */
	public void setCityMDVersion(Map<String, CityMDVersionInfo> cityMDVersion) {
		this.cityMDVersion = cityMDVersion;
	}
	
	public void addCityMDVersionInfo(String strCityCode, CityMDVersionInfo tCityMDVersionInfo) {
		// Empty codes and null entries are ignored silently; a code already present is
		// overwritten.
		if (!TextUtils.isEmpty(strCityCode) && tCityMDVersionInfo != null) {
			this.cityMDVersion.put(strCityCode, tCityMDVersionInfo);
		}
	}

}
