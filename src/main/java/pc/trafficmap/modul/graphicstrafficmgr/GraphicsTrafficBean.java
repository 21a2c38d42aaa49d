/*
 * Holds one graphic traffic response as raw JSON strings and turns them into typed objects on
 * demand. getTrafficList parses traffics into TrafficsBean items, and getWeatherinfoInfo parses
 * weatherinfo into a WeatherLiteBean, each through JsonCommonParse. Each parse result is cached in
 * its own field, so later calls skip parsing. limits passes through as plain text.
 */
package pc.trafficmap.modul.graphicstrafficmgr;

import android.text.TextUtils;

import com.bean.BeanReflect;

import java.util.List;

import pc.trafficmap.protocol.json.JsonCommonParse;

public class GraphicsTrafficBean {

	/**
	 * The annotation names trafficList as the target and TrafficsBean as the element type;
	 * getTrafficList performs that parse by hand.
	 */
	@BeanReflect(format = TrafficsBean.class, to = "trafficList")
	private String traffics;
	private List<TrafficsBean> trafficList;
	private String limits;
	private String weatherinfo;
	private WeatherLiteBean weather;
	
	/**
	 * The cache is checked first, so once a list exists a later setTraffics does not change what
	 * is returned. Null or empty traffics gives null.
	 */
	public List<TrafficsBean> getTrafficList() {
		if (trafficList != null) {
			return trafficList;
		}
		if (TextUtils.isEmpty(traffics)) {
			return null;
		}
		trafficList = new JsonCommonParse().parseJsonArray(traffics,
				TrafficsBean.class);
		return trafficList;
	}
	public void setTraffics(String traffics) {
		this.traffics = traffics;
	}

	/**
	 * Unlike getTrafficList, the emptiness check runs before the cache, so setting weatherinfo to
	 * empty makes this return null even after a successful parse.
	 */
	public WeatherLiteBean getWeatherinfoInfo() {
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
	public void setWeatherinfo(String weatherinfo) {
		this.weatherinfo = weatherinfo;
	}

	public String getLimits() {
		return limits;
	}

	public void setLimits(String limits) {
		this.limits = limits;
	}

	/**
	 * A non-static inner class, so an instance needs an enclosing GraphicsTrafficBean.
	 * TrafficsBean parses its events into the trafficmgr EventInfoBean, not into this type.
	 */
	public class EventInfoBean {
		private String event_type;
		private String event_info;
		private String start_time;
		private String end_time;

		public String getEvent_type() {
			return event_type;
		}

		public void setEvent_type(String event_type) {
			this.event_type = event_type;
		}

		public String getEvent_info() {
			return event_info;
		}

		public void setEvent_info(String event_info) {
			this.event_info = event_info;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}
	}
}
