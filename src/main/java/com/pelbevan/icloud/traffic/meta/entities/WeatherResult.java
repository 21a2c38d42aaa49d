/*
 * Holds a three-day forecast plus several index strings, all empty by default, and turns each
 * day's weather type into a drawable resource id. Each of the three public icon getters passes its
 * day's private type string to getWeatherIcon. That method picks a code, maps it to a drawable
 * name through getName, and looks the name up in the app package.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import android.content.Context;
import android.content.res.Resources;

/**
 * 天气信息
 *
 */
public class WeatherResult {
	public String weather_date = "";
	// 第一天
	private String first_weather_type = "";
	public String first_temperature = "";
	public String first_weather = "";
	public String first_direction = "";
	// 第二天
	private String second_weather_type = "";
	public String second_temperature = "";
	public String second_weather = "";
	public String second_direction = "";
	// 第三天
	private String third_weather_type = "";
	public String third_weather = "";
	public String third_temperature = "";
	public String third_direction = "";
	public String air_cure = "";
	public String humidity = "";
	public String comfort = "";
	public String dress = "";
	public String quality = "";
	public String pressure = "";
	public String desc = "";
	public String id = "";
	public String name = "";
	public String traffic_case = "";
	public String direction = "";
	public String car_wash = "";
	public String journey = "";
	public String cold = "";
	public String exercise = "";
	public String ultraviol = "";  //紫外线强度
	public String emperature = ""; // 气温

	public WeatherResult() {
	}

	public int getFirstWeatherIcon(Context context) {
		return getWeatherIcon(context, first_weather_type);
	}

	public int getSecondWeatherIcon(Context context) {
		return getWeatherIcon(context, second_weather_type);
	}

	public int getThridWeatherIcon(Context context) {
		return getWeatherIcon(context, third_weather_type);
	}

	/**
	 * Resolves the drawable id for a weather type code. When the value holds
	 * several comma-separated codes, the second one is used.
	 */
	private int getWeatherIcon(Context context, String weatherType) {
		// The context supplies both the Resources and the package name passed to getIdentifier.
		Resources resources = context.getResources();
		String type = weatherType;
		// With "1,7" the second part "7" is used, giving weather_lightrain; a single value such as
		// "7" is used whole.
		String[] weatherTypes = weatherType.split(",");
		if (weatherTypes.length > 1) {
			type = weatherTypes[1];
		}
		int code;
		// Integer.valueOf does not trim, so "" (the field default) or " 7" fails and falls back to
		// -1, which getName maps to weather_sunny.
		try {
			code = Integer.valueOf(type);
		} catch (NumberFormatException e) {
			code = -1;
		}
		String idName = getName(code);
		// Looks the name up among this package's drawables; getIdentifier returns 0 when no such
		// resource exists.
		return  resources.getIdentifier(idName,
				"drawable", context.getPackageName());
	}

	/**
	 * Maps codes 0 to 31 onto drawable names, with several codes sharing one name. Any other code,
	 * including -1 from a failed parse, gives weather_sunny.
	 */
	private String getName(int type) {
		String idName;
		switch (type) {
		case 0:
			idName = "weather_sunny";
			break;
		case 1:
			idName = "weather_mostlycloudy";
			break;
		case 2:
			idName = "weather_cloudy";
			break;
		case 3:
			idName = "weather_chancerain";
			break;
		case 4:
			idName = "weather_chancestorm";
			break;
		case 5:
			idName = "weather_chancestorm";
			break;
		case 6:
			idName = "weather_icyrain";
			break;
		case 7:
			idName = "weather_lightrain";
			break;
		case 8:
			idName = "weather_lightrain";
			break;
		case 9:
			idName = "weather_lightrain";
			break;
		case 10:
			idName = "weather_rain";
			break;
		case 11:
			idName = "weather_rain";
			break;
		case 12:
			idName = "weather_rain";
			break;
		case 13:
			idName = "weather_chancesnow";
			break;
		case 14:
			idName = "weather_chancesnow";
			break;
		case 15:
			idName = "weather_snow";
			break;
		case 16:
			idName = "weather_snow";
			break;
		case 17:
			idName = "weather_snow";
			break;
		case 18:
			idName = "weather_fog";
			break;
		case 19:
			idName = "weather_icyrain";
			break;
		case 20:
			idName = "weather_windy";
			break;
		case 21:
			idName = "weather_lightrain";
			break;
		case 22:
			idName = "weather_lightrain";
			break;
		case 23:
			idName = "weather_rain";
			break;
		case 24:
			idName = "weather_rain";
			break;
		case 25:
			idName = "weather_rain";
			break;
		case 26:
			idName = "weather_snow";
			break;
		case 27:
			idName = "weather_snow";
			break;
		case 28:
			idName = "weather_snow";
			break;
		case 29:
			idName = "weather_windy";
			break;
		case 30:
			idName = "weather_windy";
			break;
		case 31:
			idName = "weather_windy";
			break;
		default:
			idName = "weather_sunny";
			break;
		}
		return idName;
	};
}
