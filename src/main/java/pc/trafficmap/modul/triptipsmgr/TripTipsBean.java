/*
 * Trip tips for one city. Traffic description, traffic controls, major activities with a voice
 * variant, tourist attractions and limits are plain strings. weatherinfo is raw JSON that
 * getWeather parses into the WeatherLiteBean type shared with the graphic traffic module. The
 * result is cached in weather, and setWeather lets a caller supply it directly.
 */
package pc.trafficmap.modul.triptipsmgr;

import android.text.TextUtils;

import pc.trafficmap.modul.graphicstrafficmgr.WeatherLiteBean;
import pc.trafficmap.protocol.json.JsonCommonParse;

public class TripTipsBean {

	/**
	 * A boxed Integer, so an unset city id is null rather than 0.
	 */
	private Integer cityid;

	private String trafficdescription;

	private String traffic_controls; // 交通管制
	
	private String major_activities; //重大活动提示
	
	private String tourist_attractions;//旅游景点
	
	private String major_activities_voice; // 重大活动语音提示
	
	private String limits;

	private String weatherinfo;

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

	/**
	 * Does not clear the cached weather, so once getWeather has parsed an earlier string, a new
	 * one is ignored.
	 */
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
	
	public String getMajor_activities_voice() {
		return major_activities_voice;
	}

	public void setMajor_activities_voice(String major_activities_voice) {
		this.major_activities_voice = major_activities_voice;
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
	 * The empty check runs before the cache, so a weather supplied through setWeather is hidden,
	 * and null returned, while weatherinfo is null or empty. Otherwise a cached value is returned,
	 * and only a null cache triggers a parse.
	 */
	public WeatherLiteBean getWeather() {
		if (TextUtils.isEmpty(weatherinfo)) {
			return null;
		}
		if (weather != null) {
			return weather;
		}
		weather = new JsonCommonParse().parseJsonObject(weatherinfo,
				WeatherLiteBean.class);
		return weather;
	}

	public void setWeather(WeatherLiteBean weather) {
		this.weather = weather;
	}

}
