/*
 * Holds the parsed traffic response; the service reads event texts, graphic text and URL, and
 * text-traffic lines from it. Each stab_ string field carries a BeanReflect annotation naming an
 * element type in format and a destination field in to. For example, stab_eventtraffic targets
 * events as Event items with key event; the nested classes are these element types.
 */
package com.pelbevan.icloud.traffic.front.entities;

import com.bean.BeanReflect;

import java.util.List;

public class TrafficHelperEntity {

	public int ResultCode;
	public String msg;
	public String service;
	public List<Event> events;
	public Triptips triptips;
	public Graphictraffic graphictraffic;
	public Texttraffic texttraffics;
	
	@BeanReflect(format = Triptips.class,to="triptips")
	public String stab_triptips;
	@BeanReflect(format = Event.class,to="events" ,key="event")
	public String stab_eventtraffic;
	@BeanReflect(format = Graphictraffic.class,to="graphictraffic")
	public String stab_graphictraffic;
	@BeanReflect(format = Texttraffic.class,to="texttraffics")
	public String stab_texttraffic;
	
	public static class Triptips {
		/**
		 * The same pairing inside Triptips: weatherinfo points at weather as a Weatherinfo.
		 */
		@BeanReflect(format = Weatherinfo.class,to="weather")
		public String weatherinfo;
		public String traffic_controls;
		public String limits;
		public String tourist_attractions;
		public String major_activities;
		public String tipinfo;
		public String trafficdescription;
		public String today;
		public String summarygraphic;
		public Weatherinfo weather;
	}
	
	public static class Weatherinfo{
		public String description;
		public String precipitation;
		public String carwashindex;
		public String highest;
		public String low;
	}
	
	public static class Event {
		public String event_type;
		public String end_time;
		public String event_position;
		public String start_time;
		public String event_info;
	}
	public static class Texttraffic {
		@BeanReflect(format = String.class, key = "text",to="textBeans")
		public String texts;
		public List<String> textBeans;
	}
	
	/**
	 * Inherits texts and textBeans, so a graphic block can also carry text lines next to
	 * graphicBean.
	 */
	public static class Graphictraffic extends Texttraffic{
		@BeanReflect(format = Graphic.class,to="graphicBean")
		public String graphic;
		public Graphic graphicBean;
	}

	
	public static class Graphic {
		public String graphic_text;
		public String graphic_url;
	}
}
