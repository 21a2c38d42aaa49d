/*
 * Holds a trip-tips reply as plain string fields. WeatherSimple gives its description through
 * toSimple.
 */
package com.pelbevan.icloud.traffic.travel.entity;

import com.bean.BeanReflect;

public class TripTipsResult {
	
	public static class WeatherSimple{
		public String carwashindex;
		public String description;
		
		public String toSimple() {
			return description;
		}
	}
	
	public String cityid;
	public String limits;
	public String tourist_attractions;
	public String traffic_controls;
	public String major_activities;
	public String major_activities_voice;
	public String summarygraphic;
	/**
	 * The annotation names WeatherSimple as the format and the weather field as the target for
	 * this value.
	 */
	@BeanReflect(format = WeatherSimple.class, to = "weather")
	private String weatherinfo;

	public String today;

	public WeatherSimple weather;

}
