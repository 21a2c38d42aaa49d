/*
 * Builds a GET request for weather data and turns the JSON reply into a WeatherInfoBean. The
 * constructor fixes the service path, adds a "type" parameter chosen from WeatherMode and sets the
 * public parameters' format to JSON. getDataInfo then maps the response body onto the bean.
 * WeatherType turns a weather code string into an enum constant, and each constant picks a
 * drawable. Several constants reuse another constant's icon, and some choose a day or night
 * variant from the current hour.
 */
package pc.trafficmap.protocol.weathermgr;

import android.content.Context;

import java.util.Calendar;

import pc.com.evtalia.activity.R;
import pc.frame.network.AbstractHttpGetAsk;
import pc.frame.network.AbstractInfoUtil;
import pc.trafficmap.modul.weathermgr.WeatherInfoBean;
import pc.trafficmap.protocol.json.JsonCommonParse;

/**
 * 获取天气信息的接口
 */
public class WeatherService extends AbstractHttpGetAsk<WeatherInfoBean> {
	/**
	 * Only picks the value the constructor sends as the "type" parameter.
	 */
	public enum WeatherMode {
		CITYID, POSITION, TOURISID
	}

	/**
	 * With no mode the request is sent with type "1".
	 */
	public WeatherService(Context context) {
		this(context, null);
	}

	/**
	 * 天气接口接收传入参数构造
	 * 
	 * @param context
	 * @param mode_type
	 *            请求类型，为空时type为1
	 */
	public WeatherService(Context context, WeatherMode mode_type) {
		super(context, "/tc/weather/weather_info.service");
		// A null mode and the default branch both give "1". CITYID sends the literal "cityid"
		// while the other modes send digits, so the server receives exactly these strings.
		if (mode_type == null)
			addParams("type", "1");
		else
			switch (mode_type) {
				case CITYID :
					addParams("type", "cityid");
					break;
				case POSITION :
					addParams("type", "2");
					break;
				case TOURISID :
					addParams("type", "3");
					break;
				default :
					addParams("type", "1");
					break;
			}

		// Runs after "type" is added, so the request carries both the mode parameter and the JSON
		// format setting that getDataInfo's JSON parsing relies on.
		publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON);
	}

	@Override
	public WeatherInfoBean getDataInfo() {
		// Passes the text from responseParse to JsonCommonParse, which builds the WeatherInfoBean
		// from it.
		return new JsonCommonParse().parseJsonObject(responseParse(), WeatherInfoBean.class);
	}

	public enum WeatherType {
		/**
		 * Each constant name is WEATHER_ plus a weather code, and getWeatherValueOf finds
		 * constants by that exact name, so renaming a constant breaks lookup of its code.
		 */
		WEATHER_0 {
			public int weatherResourceID() {
				return this.isDay_and_Night() ? R.drawable.weather_sunny : R.drawable.weather_sunny_n;
			}
		},
		WEATHER_1 {
			public int weatherResourceID() {
				return this.isDay_and_Night() ? R.drawable.weather_mostlycloudy : R.drawable.weather_mostlycloudy_n;
			}
		},
		WEATHER_2 {
			public int weatherResourceID() {
				return R.drawable.weather_cloudy;
			}
		},
		WEATHER_3 {
			public int weatherResourceID() {
				return this.isDay_and_Night() ? R.drawable.weather_chancerain : R.drawable.weather_chancerain_n;
			}
		},
		WEATHER_4 {
			public int weatherResourceID() {
				return this.isDay_and_Night() ? R.drawable.weather_chancestorm : R.drawable.weather_chancestorm_n;
			}
		},
		WEATHER_5 {
			public int weatherResourceID() {
				// A delegating constant returns whatever its target returns, including the
				// target's day or night choice. For example, WEATHER_5 gives the same icon as
				// WEATHER_4 at every hour.
				return WEATHER_4.weatherResourceID();
			}
		},
		WEATHER_6 {
			public int weatherResourceID() {
				return R.drawable.weather_icyrain;
			}
		},
		WEATHER_7 {
			public int weatherResourceID() {
				return R.drawable.weather_lightrain;
			}
		},
		WEATHER_8 {
			public int weatherResourceID() {
				return WEATHER_7.weatherResourceID();
			}
		},
		WEATHER_9 {
			public int weatherResourceID() {
				return WEATHER_7.weatherResourceID();
			}
		},
		WEATHER_10 {
			public int weatherResourceID() {
				return R.drawable.weather_rain;
			}
		},
		WEATHER_11 {
			public int weatherResourceID() {
				return WEATHER_10.weatherResourceID();
			}
		},
		WEATHER_12 {
			public int weatherResourceID() {
				return WEATHER_10.weatherResourceID();
			}
		},
		WEATHER_13 {
			public int weatherResourceID() {
				return this.isDay_and_Night() ? R.drawable.weather_chancesnow : R.drawable.weather_chancesnow_n;
			}
		},
		WEATHER_14 {
			public int weatherResourceID() {
				return WEATHER_13.weatherResourceID();
			}
		},
		WEATHER_15 {
			public int weatherResourceID() {
				return R.drawable.weather_snow;
			}
		},
		WEATHER_16 {
			public int weatherResourceID() {
				return WEATHER_15.weatherResourceID();
			}
		},
		WEATHER_17 {
			public int weatherResourceID() {
				return WEATHER_15.weatherResourceID();
			}
		},
		WEATHER_18 {
			public int weatherResourceID() {
				return this.isDay_and_Night() ? R.drawable.weather_fog : R.drawable.weather_fog_n;
			}
		},
		WEATHER_19 {
			public int weatherResourceID() {
				// Shares the icy rain icon of WEATHER_6.
				return WEATHER_6.weatherResourceID();
			}
		},
		WEATHER_20 {
			public int weatherResourceID() {
				return R.drawable.weather_windy;
			}
		},
		WEATHER_21 {
			public int weatherResourceID() {
				return WEATHER_7.weatherResourceID();
			}
		},
		WEATHER_22 {
			public int weatherResourceID() {
				return WEATHER_7.weatherResourceID();
			}
		},
		WEATHER_23 {
			public int weatherResourceID() {
				return WEATHER_10.weatherResourceID();
			}
		},
		WEATHER_24 {
			public int weatherResourceID() {
				return WEATHER_10.weatherResourceID();
			}
		},
		WEATHER_25 {
			public int weatherResourceID() {
				return WEATHER_10.weatherResourceID();
			}
		},
		WEATHER_26 {
			public int weatherResourceID() {
				return WEATHER_15.weatherResourceID();
			}
		},
		WEATHER_27 {
			public int weatherResourceID() {
				return WEATHER_15.weatherResourceID();
			}
		},
		WEATHER_28 {
			public int weatherResourceID() {
				return WEATHER_15.weatherResourceID();
			}
		},
		WEATHER_29 {
			public int weatherResourceID() {
				return R.drawable.weather_windy;
			}
		},
		WEATHER_30 {
			public int weatherResourceID() {
				return WEATHER_29.weatherResourceID();
			}
		},
		WEATHER_31 {
			public int weatherResourceID() {
				return R.drawable.weather_windy;
			}
		};
		// 统一接口 ,所有的枚举需要实现该方法。
		public abstract int weatherResourceID();

		private static final String WEATHER_PREFIX = "WEATHER_";

		/**
		 * True only for hours 7 through 18 of the default calendar's local time. At 06:59 the hour
		 * is 6, so the night icon is used; at 19:00 the night icon is used again.
		 */
		boolean isDay_and_Night() {
			int hour_of_day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			return hour_of_day > 6 && hour_of_day < 19;
		}

		/**
		 * A value with a comma after its first character keeps only the second part, so "a,7"
		 * gives WEATHER_7 and "1,2,3" gives WEATHER_2. A leading comma leaves the string
		 * unchanged. A null input throws NullPointerException at indexOf, and a code with no
		 * matching constant makes valueOf throw IllegalArgumentException.
		 */
		public static final WeatherType getWeatherValueOf(String strType) {

			String tempStr = strType;

			if (tempStr.indexOf(",") > 0) {
				tempStr = strType.split(",")[1];
			}

			return WeatherType.valueOf(WEATHER_PREFIX + tempStr);
		}
	}
}
