/*
 * Carries one city's id together with the version strings of its business area, road, tourist and
 * cross lists. Every field starts as null and has a plain getter and setter. The fields are
 * package-visible, so classes in this package can also set them directly.
 */
package cn.evtalia.trafficmap.modul.metadatamgr;

/**
 * 城市 CityMDVersion 对象
 * 
 */
public class CityMDVersionInfo {
	String cityid = null;
	String business_area_list_version = null;
	String road_list_version = null;
	String tourist_list_version = null;
	String cross_list_version = null;
	
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getBusiness_area_list_version() {
		return business_area_list_version;
	}
	public void setBusiness_area_list_version(String business_area_list_version) {
		this.business_area_list_version = business_area_list_version;
	}
	public String getRoad_list_version() {
		return road_list_version;
	}
	public void setRoad_list_version(String road_list_version) {
		this.road_list_version = road_list_version;
	}
	public String getTourist_list_version() {
		return tourist_list_version;
	}
	public void setTourist_list_version(String tourist_list_version) {
		this.tourist_list_version = tourist_list_version;
	}
	public String getCross_list_version() {
		return cross_list_version;
	}
	public void setCross_list_version(String cross_list_version) {
		this.cross_list_version = cross_list_version;
	}
}
