/*
 * Response model with a result code, a message and a service name, plus four sections each held as
 * a raw string and linked by @BeanReflect to a typed field: trip tips with nested weather, text
 * traffic, graphic traffic and a list of events. Graphictraffic extends Texttraffic, so it carries
 * the text list as well as its own graphic.
 */
package pc.trafficmap.entity;

import com.bean.BeanReflect;

import java.util.List;

/**
 * 小秘书的json
 */
public class XiaomishuBean {

	@BeanReflect(format = Triptips.class, to = "triptips")
	public String stab_triptips;
	public Triptips triptips;

	@BeanReflect(format = Texttraffic.class, to = "texttraffics")
	public String stab_texttraffic;
	public Texttraffic texttraffics;

	@BeanReflect(format = Graphictraffic.class, to = "graphictraffic")
	public String stab_graphictraffic;
	public Graphictraffic graphictraffic;

	/**
	 * Only this link and the texts link set a key attribute, here "event", alongside format and
	 * to.
	 */
	@BeanReflect(format = Event.class, to = "events", key = "event")
	public String stab_eventtraffic;
	public List<Event> events;

	public int ResultCode;
	public String msg;
	public String service;

	public static class Triptips {
		public String tipinfo;
		public String tourist_attractions;
		public String trafficdescription;
		public String today;
		public String traffic_controls;
		public String limits;
		public String major_activities;
		public String summarygraphic;

		@BeanReflect(format = Weatherinfo.class, to = "weather")
		public String weatherinfo;
		public Weatherinfo weather;
	}

	public static class Weatherinfo {
		public String description;
		public String low;
		public String highest;
		public String carwashindex;
		public String precipitation;
	}

	public static class Graphictraffic extends Texttraffic {

		@BeanReflect(format = Graphic.class, to = "graphicBean")
		public String graphic;
		public Graphic graphicBean;

	}

	public static class Graphic {
		public String graphic_text;
		public String graphic_url;
	}

	public static class Texttraffic {

		/**
		 * Format is String here, so the typed side is a plain List<String> and not a list of
		 * beans.
		 */
		@BeanReflect(format = String.class, key = "text", to = "textBeans")
		public String texts;
		// 自定义属性
		public List<String> textBeans;
	}

	public static class Event {

		public String end_time;
		public String start_time;
		public String event_position;
		public String event_info;
		public String event_type;

	}

}
