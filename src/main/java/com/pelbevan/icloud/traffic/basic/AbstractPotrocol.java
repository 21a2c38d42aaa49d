package com.pelbevan.icloud.traffic.basic;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AbstractPotrocol {

	private static final String REPORT_LOCATION_URL = "/tc/report/track_report.service";
	private static final String WEATHER_URL="/tc/weather/weather_info.service";
	private static final String QUERY_TRAFFIC_URL="/tc/voice/traffic_info.service";
	private static final String QUERY_NEAR_TEXT_URL="/tc/voice/blurQueryRoadNameBySpeech.service";
	private static final String TRAFFIC_EVENT_URL="/tc/traffic/fggraphics_traffic.service";
	private static final String ROAD_GRAPHICS_URL="/tc/traffic/road_traffic.service";
	private static final String ROAD_GRAPHICS_URL_V2="/tc/traffic/road_query.service";
	private static final String AREA_GRAPHICS_URL="/tc/traffic/graphics_traffic.service";
	private static final String METADATA_UPDATE_URL="/tc/meta/check_version.service";
	private static final String METADATA_CITY_URL="/tc/meta/meta_data.service";
	private static final String METADATA_CITYLIST_URL="/tc/meta/city_list.service";
	private static final String METADATA_ROAD_URL = "/tc/meta/fcdroad_list.service";
	private static final String REGISTER_SERVICE_URL="/tc/register/userregister.service";
	private static final String TRAFFIC_UPDATE_TIME_URL = "/tc/traffic/traffic_time.service";
	private static final String GRAPHICS_TRAFFIC_URL = "/tc/traffic/graphics_traffic.service";
	private static final String TRIPTIPS_URL = "/tc/traffic/triptips.service";
	private static final String XMS_URL="/tc/traffic/onRoadSecretary.service";
	private static final String HIGHWAY_TRAFFIC_URL="/tc/HighwayInfo/getHighwayTraffic.service";
	private static final String HIGHWAY_CITYLIST_URL="/tc/HighwayInfo/getHighwayInfo.service";
	
	
	/**
	 * SimpleDateFormat is not thread-safe, and this instance is shared by all clients, so
	 * baseParams formats under a lock on it. The pattern gives 14 digits, from year down to
	 * second, in the device's default time zone.
	 */
	static SimpleDateFormat timespanFormater=new SimpleDateFormat("yyyyMMddHHmmss");
	private Context context;

	public AbstractPotrocol(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new map on each call, so callers can add keys freely. imsi and format are always
	 * present. app_key, license and cityid are left out when empty, so a request made before
	 * registration carries no license key.
	 */
	private Map<String, String> baseParams() {
		Map<String, String> map = new HashMap<String, String>();
		String imsi = PelbevanConstact.instance(context).getIMSI();
		String appkey = PelbevanConstact.instance(context).getAppKey();
		String license = PelbevanConstact.instance(context).getLicense();
		String cityid = PelbevanConstact.instance(context).getCityCode();
		map.put("imsi", imsi);
		map.put("format","json");
		if (!TextUtils.isEmpty(appkey))
			map.put("app_key", appkey);
		if (!TextUtils.isEmpty(license))
			map.put("license", license);
		if (!TextUtils.isEmpty(cityid))
			map.put("cityid", cityid);
		synchronized (timespanFormater) {
			map.put("timespan", timespanFormater.format(new Date()));
		}
		return map;
	}


	/**
	 * Reads the host on every call, so a host saved with setCloudAddr applies to the next request
	 * without rebuilding anything.
	 */
	private String formarUrl(String path) {
		return "http://" + PelbevanConstact.instance(context).getCloudAddr() + path;
	}
	/**
	 * 高速地图数据城市列表
	 * @return
	 */
	protected String highWayCityListUrl(){
		return formarUrl(HIGHWAY_CITYLIST_URL);
	}
	protected Map<String, String> highWayCityListParams(){
		return baseParams();
	}
	/**
	 * 前方路况
	 * @return
	 */
	protected String frontTrafficInfoUrl()
	{
		// If building the URL throws, an empty string is returned instead.
		String url="";
		try {
			url = formarUrl(XMS_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Asks only for trip tips (triptips 1, with graphic, text and event 0). The location uses
	 * location_type 2, as the GPS report does.
	 */
	protected Map<String, String> frontTrafficParams(String location){
		Map<String, String> map = baseParams();
		map.put("graphic", "0");
		map.put("text", "0");
		map.put("event", "0");
		map.put("triptips", "1");
		map.put("location", location);
		map.put("location_type", "2");
		map.put("company","zt");
		return map;
	}
	
	protected String triptipsUrl(){
		return formarUrl(TRIPTIPS_URL);
	}
	
	protected Map<String, String> triptipsParams(){
		return baseParams();
	}

	/**
	 * 路况更新时间请求地址
	 */
	protected String getTrafficTime(){
		return formarUrl(TRAFFIC_UPDATE_TIME_URL);
	}
	protected Map<String, String> trafficTimeParams(String graphic){
		return baseParams();
	}
	/**
	 * 城市路况缩略图请求地址
	 */
	protected String getGraphicsTraffic(){
		// Points to the same path as areaTrafficUrl; the requests differ only by the parameter
		// maps used with them.
		return formarUrl(GRAPHICS_TRAFFIC_URL);
	}
	protected Map<String, String> graphicsTrafficParams(String graphic){
		// graphic picks the image, and the flags turn on text info and turn off plain text and
		// events.
		Map<String, String> map = baseParams();
		map.put("graphic", graphic);
		map.put("textinfo", "1");
		map.put("text", "0");
		map.put("event", "0");
		return map;
	}
	
	protected String registerUrl(){
		return formarUrl(REGISTER_SERVICE_URL);
	}
	
	protected Map<String, String> registerParams(){
		return baseParams();
	}
	/**
	 * 元数据更新
	 * @return
	 */
	protected String metadataUrl(){
		return formarUrl(METADATA_CITY_URL);
	}
	
	protected String metadataUrlV2() {
		return formarUrl(METADATA_ROAD_URL);
	}

	protected Map<String, String> metadataParams(){
		return baseParams();
	}
	
	/**
	 * 元数据版本查询
	 * @return
	 */
	protected String metadataUpdateUrl(){
		return formarUrl(METADATA_UPDATE_URL);
	}
	
	protected Map<String, String> metadataUpdateParams(){
		return baseParams();
	}
	/**
	 * 支持的城市列表
	 * @return
	 */
	protected String supportCitysUrl(){
		return formarUrl(METADATA_CITYLIST_URL);
	}
	
	protected Map<String, String> supportCitysParams(){
		return baseParams();
	}
	
	/**
	 * 高速公路路况
	 * @return
	 */
	protected String highWayTrafficUrl(){
		return formarUrl(HIGHWAY_TRAFFIC_URL);
	}
	/**
	 * 高速公路路况参数
	 * @return
	 */
	protected Map<String, String> highWayTrafficParams(String segmentid){
		// Overrides the base format json with xml and asks for zipped data for a single segment.
		Map<String, String> map = baseParams();
		map.put("zip", "yes");
		map.put("format","xml");
		map.put("segmentid", segmentid);
		return map;
	}
	/**
	 * 城市路况
	 * @return
	 */
	protected final String areaTrafficUrl(){
		return formarUrl(AREA_GRAPHICS_URL);
	}
	/**
	 * Asks for weather but no text info, text or events.
	 */
	protected Map<String, String> cityTrafficParams(){
		Map<String, String> map = baseParams();
		map.put("textinfo", "0");
		map.put("text", "0");
		map.put("event", "0");
		map.put("weather", "1");
		return map;
	}
	protected Map<String, String> areaTrafficParams(String graphicid){
		Map<String, String> map = baseParams();
		// graphicid is left out when empty, so the request carries only the base fields plus the
		// event and weather flags.
		if(!TextUtils.isEmpty(graphicid))
			map.put("graphicid", graphicid);
		map.put("event", "1");
		map.put("weather", "1");
		return map;
	}
	
	/**
	 * 道路路况
	 * @return
	 */
	protected final String roadTrafficUrl(){
		return formarUrl(ROAD_GRAPHICS_URL);
	}
	protected final String roadTrafficUrl_V2() {
		return formarUrl(ROAD_GRAPHICS_URL_V2);
	}

	protected Map<String, String> roadTrafficParams(String roadid){
		Map<String, String> map = baseParams();
		map.put("roadid", roadid);
		map.put("weather", "1");
		return map;
	}
	
	/**
	 * 语音模糊查询
	 * @return
	 */
	protected final String queryVoiceTextUrl(){
		return formarUrl(QUERY_NEAR_TEXT_URL);
	}
	protected Map<String, String> queryVoiceTextParams(String speech){
		Map<String, String> map = baseParams();
		map.put("speech", speech);
		map.put("dicType", "1");
		return map;
	}
	/**
	 * 语音路况请求
	 * @return
	 */
	protected final String queryTrafficUrl(){
		return formarUrl(QUERY_TRAFFIC_URL);
	}
	/**
	 * Sends the spoken text as speech together with switch 1.
	 */
	protected Map<String, String> queryTrafficParams(String speech){
		Map<String, String> map = baseParams();
		map.put("switch", "1");
		map.put("speech", speech);
		return map;
	}
	
	/**
	 * Sends the same text as roadname, with no switch flag.
	 */
	protected Map<String, String> queryTrafficParamsV2(String speech){
		Map<String, String> map = baseParams();
		map.put("roadname", speech);
		return map;
	}
	
	/**
	 * 天气接口
	 * @return
	 */
	protected final String weatherUrl(){
		return formarUrl(WEATHER_URL);
	}
	protected Map<String, String> weatherParams(){
		Map<String, String> map = baseParams();
		map.put("type", "1");
		return map;
	}
	
	
	/**
	 * 交通事件
	 * @return
	 */
	protected final String trafficEventUrl(){
		return formarUrl(TRAFFIC_EVENT_URL);
	}
	protected Map<String, String> trafficEventParams(String coords){
		Map<String, String> map = baseParams();
		map.put("coords", coords);
		return map;
	}
	/**
	 * 上报gps
	 * @return
	 */
	protected final String reportGPSUrl(){
		return formarUrl(REPORT_LOCATION_URL);
	}
	protected Map<String, String> reportGPSParams(String location){
		Map<String, String> map = baseParams();
		map.put("location", location);
		map.put("location_type", "2");
		return map;
	}

	/**
	 * 复制为值类型为Object的Map
	 * @param map
	 * @return
	 */
	protected Map<String, Object> format(Map<String, String> map){
		Map<String, Object> newMap = new HashMap<String, Object>();
		try {
			Iterator<String> keys=map.keySet().iterator();
			while(keys.hasNext()){
				String key = keys.next();
				String val = map.get(key);
				newMap.put(key, val);
			}
		} catch (Exception e) {
			
		}
		return newMap;
				
		
	}
}
