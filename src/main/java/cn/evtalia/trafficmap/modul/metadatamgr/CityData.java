/*
 * Describes one city: its code, name, pinyin, a centre point and a boundary polygon, plus the list
 * of services the city offers. The centre point and boundary are each kept both as the raw string
 * read from storage and as parsed CDPoint values. The service flags are not independent state:
 * every is* method recomputes its flag from serverlistStr on each call. For that reason
 * serverlistStr must be set before any of them is called.
 */
package cn.evtalia.trafficmap.modul.metadatamgr;

import pc.trafficmap.util.CDPoint;

import java.util.Arrays;

/**
 * 城市信息
 * 
 */
public class CityData {
	private String cityCode;			// 城市编号
	private String cityName;			// 城市名称
	private String cityPy;				//城市名拼音
	/**
	 * Raw centre coordinate string, stored and written back to the database as is; centrePoint
	 * holds its parsed form.
	 */
	private String centrePointStr;
	private CDPoint centrePoint;		// 城市坐标点
	private String scopePointStr;		// 城市范围坐标串，以;分隔
	/**
	 * Boundary points in the order they appear in scopePointStr. An entry is null where a
	 * coordinate pair could not be split into two parts.
	 */
	private CDPoint[] scopePoint;		// 城市范围
	
	/**
	 * Raw service list as stored, with entries separated by ";", for example
	 * "road_list;weather_info". serverlist holds the same entries split apart.
	 */
	private String serverlistStr;
	private String[] serverlist;		// 服务列表
	
	//作为服务能力，是否支持某服务标志

	private boolean road_list;
	private boolean road_traffic;
	private boolean synthesize_traffic;
	private boolean tourist_list;
	private boolean trip_tips;
	
	private boolean weather_info;
	private boolean citytraffic_tile;
	private boolean business_arealist;
	private boolean check_version;
	private boolean city_list;
	private boolean cross_list;
	private boolean data_source;
	private boolean heading_traffic;

	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return this.cityName;
	}

	/**
	 * setCityPY and setCityPy both write the same cityPy field.
	 */
	public void setCityPY(String citypy) {
		this.cityPy = citypy;
	}

	public String getCityPy() {
		return this.cityPy;
	}

	public CDPoint getCentrePoint() {
		return centrePoint;
	}
	public void setCentrePoint(CDPoint centrePoint) {
		this.centrePoint = centrePoint;
	}
	/**
	 * Returns the array itself, so a caller that modifies it changes this city's boundary.
	 */
	public CDPoint[] getScopePoint() {
		return scopePoint;
	}
	public void setScopePoint(CDPoint[] scopePoint) {
		this.scopePoint = scopePoint;
	}
	public String getCentrePointStr() {
		return centrePointStr;
	}
	public void setCentrePointStr(String centrePointStr) {
		this.centrePointStr = centrePointStr;
	}
	public String getScopePointStr() {
		return scopePointStr;
	}
	public void setScopePointStr(String scopePointStr) {
		this.scopePointStr = scopePointStr;
	}

	public String getServerlistStr() {
		return serverlistStr;
	}
	public void setServerlistStr(String serverlistStr) {
		this.serverlistStr = serverlistStr;
	}

	public String[] getServerlist() {
		return serverlist;
	}

	public void setServerlist(String[] serverlist) {
		this.serverlist = serverlist;
	}
	/**
	 * Each flag getter tests whether its service name occurs anywhere in serverlistStr as a
	 * substring, and writes the result into the field. With "road_list;weather_info", isRoad_list
	 * and isWeather_info return true and isRoad_traffic returns false.
	 */
	public boolean isRoad_list() {
		this.road_list = (this.serverlistStr.indexOf("road_list")>=0);
		return road_list;
	}
	/**
	 * A value set here lasts only until the matching is* call, which overwrites it from
	 * serverlistStr.
	 */
	public void setRoad_list(boolean road_list) {
		this.road_list = road_list;
	}
	public boolean isRoad_traffic() {
		this.road_traffic = (this.serverlistStr.indexOf("road_traffic")>=0);
		return road_traffic;
	}
	public void setRoad_traffic(boolean road_traffic) {
		this.road_traffic = road_traffic;
	}
	public boolean isSynthesize_traffic() {
		this.synthesize_traffic = (this.serverlistStr.indexOf("synthesize_traffic")>=0);
		return synthesize_traffic;
	}
	public void setSynthesize_traffic(boolean synthesize_traffic) {
		this.synthesize_traffic = synthesize_traffic;
	}
	public boolean isTourist_list() {
		this.tourist_list = (this.serverlistStr.indexOf("tourist_list")>=0);
		return tourist_list;
	}
	public void setTourist_list(boolean tourist_list) {
		this.tourist_list = tourist_list;
	}
	public boolean isTrip_tips() {
		this.trip_tips = (this.serverlistStr.indexOf("trip_tips")>=0);
		return trip_tips;
	}
	public void setTrip_tips(boolean trip_tips) {
		this.trip_tips = trip_tips;
	}
	public boolean isWeather_info() {
		this.weather_info = (this.serverlistStr.indexOf("weather_info")>=0);
		return weather_info;
	}
	public void setWeather_info(boolean weather_info) {
		this.weather_info = weather_info;
	}
	public boolean isCitytraffic_tile() {
		this.citytraffic_tile = (this.serverlistStr.indexOf("citytraffic_tile")>=0);
		return citytraffic_tile;
	}
	public void setCitytraffic_tile(boolean citytraffic_tile) {
		this.citytraffic_tile = citytraffic_tile;
	}
	public boolean isBusiness_arealist() {
		this.business_arealist = (this.serverlistStr.indexOf("business_arealist")>=0);
		return business_arealist;
	}
	public void setBusiness_arealist(boolean business_arealist) {
		this.business_arealist = business_arealist;
	}
	public boolean isCheck_version() {
		this.check_version = (this.serverlistStr.indexOf("check_version")>=0);
		return check_version;
	}
	public void setCheck_version(boolean check_version) {
		this.check_version = check_version;
	}
	public boolean isCity_list() {
		this.city_list = (this.serverlistStr.indexOf("city_list")>=0);
		return city_list;
	}
	public void setCity_list(boolean city_list) {
		this.city_list = city_list;
	}
	public boolean isCross_list() {
		this.cross_list = (this.serverlistStr.indexOf("cross_list")>=0);
		return cross_list;
	}
	public void setCross_list(boolean cross_list) {
		this.cross_list = cross_list;
	}
	public boolean isData_source() {
		this.data_source =  (this.serverlistStr.indexOf("data_source")>=0);
		return data_source;
	}
	public void setData_source(boolean data_source) {
		this.data_source = data_source;
	}
	public boolean isHeading_traffic() {
		this.heading_traffic = (this.serverlistStr.indexOf("heading_traffic")>=0);
		return heading_traffic;
	}
	public void setHeading_traffic(boolean heading_traffic) {
		this.heading_traffic = heading_traffic;
	}
	public void setCityPy(String cityPy) {
		this.cityPy = cityPy;
	}

	/**
	 * Leaves out pinyin and service fields. Arrays.toString prints each boundary point rather than
	 * the array reference.
	 */
	@Override
	public String toString() {
		return "CityData [cityCode=" + cityCode + ", cityName=" + cityName
				+ ", centrePointStr=" + centrePointStr + ", centrePoint="
				+ centrePoint + ", scopePointStr=" + scopePointStr
				+ ", scopePoint=" + Arrays.toString(scopePoint) + "]";
	}
	
	
}
