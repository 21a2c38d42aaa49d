/*
 * Holds trip tips for one city: traffic, driving limits, traffic controls, major events and
 * tourist attractions as plain strings, plus weather that arrives as a JSON string in weatherinfo.
 * getWeather turns that string into a WeatherLiteBean through JsonCommonParse on first use and
 * keeps the result in weather, so later calls reuse it. weatherinfo has a setter but no getter,
 * and only getWeather reads it.
 */
package cn.evtalia.trafficmap.modul.triptipsmgr;

import android.text.TextUtils;

import cn.evtalia.trafficmap.modul.graphicstrafficmgr.WeatherLiteBean;
import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;

public class TripTipsBean {
    
    private String trafficdescription;                 //交通信息
    private String weatherinfo;                        //天气情况
    private String limits;                             //限行
    private String traffic_controls;                   //交通管制
    private String major_activities;                   //重大活动
    private String tourist_attractions;                //旅游景点
    /**
     * Boxed, so it stays null until set; unboxing it into an int before then throws
     * NullPointerException.
     */
    private Integer cityid;
    /**
     * Parsed form of weatherinfo, filled lazily by getWeather or directly by setWeather; null
     * until one of them runs.
     */
    private WeatherLiteBean weather;
    
    
    public Integer getCityid() {
        return cityid;
    }
    public void setCityid(Integer cityid) {
        this.cityid = cityid;
    }
    public String getTrafficdescription() {
        return trafficdescription;
    }
    public void setTrafficdescription(String trafficdescription) {
        this.trafficdescription = trafficdescription;
    }
    public void setWeatherinfo(String weatherinfo) {
        this.weatherinfo = weatherinfo;
    }
    public String getLimits() {
        return limits;
    }
    public void setLimits(String limits) {
        this.limits = limits;
    }
    public String getTraffic_controls() {
        return traffic_controls;
    }
    public void setTraffic_controls(String traffic_controls) {
        this.traffic_controls = traffic_controls;
    }
    public String getMajor_activities() {
        return major_activities;
    }
    public void setMajor_activities(String major_activities) {
        this.major_activities = major_activities;
    }
    public String getTourist_attractions() {
        return tourist_attractions;
    }
    public void setTourist_attractions(String tourist_attractions) {
        this.tourist_attractions = tourist_attractions;
    }
    
    
    /**
     * Returns null whenever weatherinfo is null or empty, even if setWeather stored an object.
     * Otherwise a cached object is returned, and weatherinfo is parsed and cached only when the
     * cache is null. setWeatherinfo does not clear the cache, so a new JSON string set after the
     * first call is not parsed unless setWeather(null) runs first.
     */
    public WeatherLiteBean getWeather() {
        if(TextUtils.isEmpty(weatherinfo)) {
            return null;
        }
        if(weather != null) {
            return weather;
        }
        
        weather = new JsonCommonParse().parseJsonObject(weatherinfo, WeatherLiteBean.class);
        
        return weather;
    }
    public void setWeather(WeatherLiteBean weather) {
        this.weather = weather;
    }
    
    
}
