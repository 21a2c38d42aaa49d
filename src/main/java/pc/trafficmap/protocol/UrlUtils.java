/*
 * Builds the endpoint URLs and request parameter maps for the traffic cloud services, mostly as
 * pairs of a Url method and a Params method. Each Params method starts from baseParams, which
 * gathers the app key, IMSI, license, city ID and a fresh timestamp from ISettingPerference's
 * static fields at call time. It then adds or overrides keys for its own service. URLs take their
 * host from ISettingPerference.HOST or, for methods given a Context, from PelbevanConstact's cloud
 * address; the tile URL uses a fixed address. format turns a finished parameter map into an
 * Object-valued map.
 */
package pc.trafficmap.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelbevan.icloud.traffic.basic.PelbevanConstact;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pc.trafficmap.bean.ISettingPerference;
import pc.trafficmap.map.Tile;

public class UrlUtils {
    /**
     * The pattern gives a 14-digit local timestamp, so a time of 14:05:09 makes the string end in
     * 140509. Every baseParams call shares this one formatter.
     */
    public static SimpleDateFormat timespanFormater = new SimpleDateFormat("yyyyMMddHHmmss");
    
    /**
     * Returns a new map on each call, so callers may add or replace keys without touching other
     * requests. Values are read at call time, so settings such as curCityCode must already be set
     * when params are built.
     */
    private static Map<String, String> baseParams(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", ISettingPerference.EVTALIA_CLOUD_KEY);
        params.put("imsi", ISettingPerference.IMSI);
        params.put("format", "json");
        params.put("license", ISettingPerference.license);
        params.put("cityid", ISettingPerference.curCityCode);
        // Regenerated on each call, so every params map carries the time at which it was built.
        params.put("timespan", timespanFormater.format(new Date()));
        return params;
    }
    
    /**小贴士 接口*/
    public static String tripTipsUrl(Context context){
        // The URLs taking a Context build their host from the cloud address held by
        // PelbevanConstact, not from ISettingPerference.HOST.
        return "http://"+PelbevanConstact.instance(context).getCloudAddr()+"/tc/traffic/triptips.service"; 
    }
    public static Map<String, String> tripTipsParams(){
        return baseParams();
    }
    
    public static String mapTrafficUrl(Tile tile){
    	String p = String.format("?x=%1$s&y=%2$s&zoom=%3$s&time=123457", tile.getLineNumber(),tile.getColumnNumber(),tile.getLevelOfDetail());
    	Log.e("路况地址", "http://192.168.4.75/TrafficTile"+p);
    	return "http://192.168.4.75/TrafficTile"+p;
    }
    
    public static Map<String, String> mapTrafficParams(double zoom,int x,int y){
    	Map<String, String> params = baseParams();
    	// zoom is a double, so String.valueOf gives a decimal form such as 12.0 rather than 12.
    	params.put("zoom", String.valueOf(zoom));
    	params.put("x", String.valueOf(x));
    	params.put("y", String.valueOf(y));
    	return params;
    }
    
    public final static String getQueryTrafficUrl(String text){
    	// Same path and host as queryTrafficUrl.
    	return "http://" + ISettingPerference.HOST+"/tc/voice/traffic_info.service";
    }
    
    public static String highWayCityListUrl(Context context){
        return "http://"+PelbevanConstact.instance(context).getCloudAddr()+"/tc/HighwayInfo/getHighwayInfo.service";
    }
    
    public static Map<String, String> highWayCityListParams(){
        return baseParams();
    }
    
    public static String frontTrafficInfoUrl(){
        String url = "";
        try {
            url = "http://" + ISettingPerference.HOST + "/tc/traffic/onRoadSecretary.service";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
    
    public static Map<String, String> frontTrafficParams(String location){
        Map<String, String> params = baseParams();
        // All four content switches are sent as 0, and location_type is fixed at 2 next to the
        // caller's location string.
        params.put("graphic", "0");
        params.put("text", "0");
        params.put("event", "0");
        params.put("triptips", "0");
        params.put("location", location);
        params.put("location_type", "2");
        return params;
    }
    
    public static String triptipsUrl(){
        // Same service path as tripTipsUrl, but the host comes from ISettingPerference.HOST
        // instead of the Context-based cloud address.
        return "http://" + ISettingPerference.HOST + "/tc/traffic/triptips.service";
    }
    
    public static Map<String, String> triptipsParams(){
        return baseParams();
        
    }
    
    public static String trafficTimeUrl(Context context){
        return "http://"+PelbevanConstact.instance(context).getCloudAddr()+"/tc/traffic/traffic_time.service";
    }
    
    public static Map<String, String> trafficTimeParams(){
        Map<String, String> params = baseParams();
        
        return params;
    }
    
    public static String getGraphicsTraffic(){
    	return "http://" + ISettingPerference.HOST+"/tc/traffic/graphics_traffic.service";
    }
    
    public static Map<String, String> graphicsTrafficParams(String graphic){
    	Map<String, String> params = baseParams();
    	params.put("graphic", graphic);
    	params.put("textinfo", "1");
    	params.put("text", "0");
    	params.put("event", "0");
    	return params;
    }
    
    public static String registerUrl(){
        return "http://" + ISettingPerference.HOST + "/tc/register/userregister.service";
    }
    
    public static Map<String, String> registerParams(){
        Map<String, String> params = baseParams();
        return params;
    }
    
    public static String metadataUrl(){
        return "http://"+ISettingPerference.HOST+"/tc/meta/meta_data.service";
    }
    
    public static Map<String, String> metadataParams(){
        Map<String, String> params = baseParams();
        // Overrides the json format set by baseParams, so this service is asked for XML.
        params.put("format", "xml");
        return params;
    }
    
    public static String metadataUpdateUrl(){
        return "http://"+ISettingPerference.HOST+"/tc/meta/check_version.service";
    }
    
    public static Map<String, String> metadataUpdateParams(){
        return baseParams();
    }
    
    public static String supportCitysUrl(){
        return "http://"+ISettingPerference.HOST+"/tc/meta/city_list.service";
    }
    
    public static Map<String, String> supportCitysParams(){
        return baseParams();
    }
    
    public static String highWayTrafficUrl(){
        return "http://"+ISettingPerference.HOST+"/tc/HighwayInfo/getHighwayTraffic.service";
    }
    
    public static Map<String, String> highWayTrafficParams(String license,String segmentid){
        Map<String, String> params = baseParams();
        // Overrides both format and license from baseParams: the caller's license replaces the
        // stored one, and the reply is requested as zipped XML.
        params.put("zip", "yes");
        params.put("format", "xml");
        params.put("license", license);
        params.put("segmentid", segmentid);
        return params;
    }
    
    public final static String areaTrafficUrl(){
    	// Same graphics_traffic path as getGraphicsTraffic.
    	return "http://" + ISettingPerference.HOST+"/tc/traffic/graphics_traffic.service";
    }
    
    public static Map<String, String> cityTrafficParams(){
        Map<String, String> params = baseParams();
        // Asks for weather while turning text info, text and events off.
        params.put("textinfo", "0");
        params.put("text", "0");
        params.put("event", "0");
        params.put("weather", "1");
        return params;
    }
    
    public static Map<String, String> areaTrafficParams(String graphicid){
        Map<String, String> params = baseParams();
        // graphicid is left out entirely when null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(graphicid)) {
            params.put("graphicid", graphicid);
        }
        params.put("event", "1");
        params.put("weather", "1");
        return params;
    }
    
    public final static String roadTrafficUrl(){
    	return "http://" + ISettingPerference.HOST+"/tc/traffic/road_traffic.service";
    }
    
    public static Map<String, String> roadTrafficParams(String roadId){
        Map<String, String> params = baseParams();
        params.put("roadid", roadId);
        params.put("weather", "1");
        return params;
    }
    
    public final static String queryVoiceTextUrl(){
    	return "http://" + ISettingPerference.HOST+"/tc/voice/blurQueryRoadNameBySpeech.service";
    }
    
    public static Map<String, String> queryVoiceTextParams(String speech){
    	Map<String, String> params = baseParams();
    	params.put("speech", speech);
    	return params;
    }
    
    public static String queryTrafficUrl_GET(String content){
        String cityId = ISettingPerference.curCityCode;
        // Builds a GET form of queryTrafficParams by putting the same keys into the query string,
        // except that no timespan is included; content becomes the speech value.
        return String.format(queryTrafficUrl()+"?app_key=%1$s&imsi=%2$s&license=%3$s&cityid=%4$s&switch=1&speech=%5$s&format=json", 
        		ISettingPerference.EVTALIA_CLOUD_KEY,ISettingPerference.IMSI, ISettingPerference.license,cityId,content);
    }
    
    public final static String queryTrafficUrl(){
    	return "http://" + ISettingPerference.HOST+"/tc/voice/traffic_info.service";
    }
    
    public static Map<String, String> queryTrafficParams(String content){
    	Map<String, String> params = baseParams();
    	// switch=1 matches the fixed switch value used in the GET form built by
    	// queryTrafficUrl_GET.
    	params.put("switch", "1");
    	params.put("speech", content);
    	return params;
    }
    
    public final static String weatherUrl(){
    	return "http://" + ISettingPerference.HOST + "/tc/weather/weather_info.service";
    }
    
    public static Map<String, String> weatherParams(){
    	Map<String, String> params = baseParams();
    	params.put("type", "1");
    	return params;
    }
    
    public final static String trafficEventUrl(){
    	return "http://" + ISettingPerference.HOST + "/tc/traffic/fggraphics_traffic.service";
    }
    
    public static Map<String, String> trafficEventParams(String coords){
    	Map<String, String> params = baseParams();
    	// coords is passed through unchanged as the only added key.
    	params.put("coords", coords);
    	return params;
    }
    
    public final static String reportGPSUrl(){
    	return "http://" + ISettingPerference.HOST + "/tc/report/track_report.service";
    }
    
    public static Map<String, String> reportGPSParams(String location){
    	Map<String, String> params = baseParams();
    	params.put("location", location);
    	// location_type is fixed at 2, as in frontTrafficParams.
    	params.put("location_type", "2");
    	return params;
    }
    
    /**
     * Copies each entry into an Object-valued map with the same String values. If params is null,
     * the exception is swallowed and an empty map is returned.
     */
    public static Map<String,Object> format(Map<String,String> params){
        Map<String,Object> p = new HashMap<String,Object>();
        try{
            Iterator<String> its = params.keySet().iterator();
            while(its.hasNext()){
                String key = its.next();
                String val = params.get(key);
                p.put(key, val);
            }
        }catch(Exception e){
            
        }
        return p;
    }
}
