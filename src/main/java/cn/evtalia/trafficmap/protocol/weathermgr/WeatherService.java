/*
 * Requests weather data and maps the server's weather status codes to drawable icons. The
 * constructor picks a type parameter from WeatherMode, and the response is parsed into a
 * WeatherInfoBean. WeatherType turns a status string into an enum constant whose weatherResourceID
 * picks a day or night icon from the current hour. Many constants delegate to another constant, so
 * related conditions share one icon.
 */
package cn.evtalia.trafficmap.protocol.weathermgr;

import android.content.Context;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.frame.network.AbstractInfoUtil;
import cn.evtalia.trafficmap.modul.weathermgr.WeatherInfoBean;
import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;

import java.util.Calendar;

import pc.com.evtalia.activity.R;

public class WeatherService extends AbstractHttpGetAsk<WeatherInfoBean> {

	public WeatherService(Context context) {
		this(context, null);
	}

	public WeatherService(Context context, WeatherMode mode) {
		super(context,"/tc/weather/weather_info.service");
		
		// A null mode sends type 1, the same value the default branch sends. CITYID sends the
		// literal text cityid rather than a number.
		if(mode == null)
			addParams("type", "1");
		else{
			switch (mode) {
			case CITYID:
				addParams("type", "cityid");
				break;
			case POSITION:
				addParams("type", "2");
				break;
			case TOURISID:
				addParams("type", "3");
				break;
			default:
				addParams("type", "1");
				break;
			}
		}
		
		this.publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON);
	}
	
	@Override
	public WeatherInfoBean getDataInfo() {
		return (WeatherInfoBean)new JsonCommonParse().parseJsonObject(responseParse(), WeatherInfoBean.class);
	}
	
	/**
	 * Used only to choose the type parameter sent with the request.
	 */
	public enum WeatherMode {
		CITYID,POSITION,TOURISID
	}
	
	//相关枚举
	public enum WeatherType{
		/**
		 * Each constant name ends in its status number, so WEATHER_7 serves status 7.
		 * getWeatherValueOf depends on this naming.
		 */
		WEATHER_0 {
			@Override
			public int weatherResourceID() {
				return isDay_and_Night() ? R.drawable.weather_sunny : R.drawable.weather_sunny_n;
			}
		},	WEATHER_1 {
			@Override
			public int weatherResourceID() {
				return isDay_and_Night() ? R.drawable.weather_mostlycloudy: R.drawable.weather_mostlycloudy_n;
			}
		},	WEATHER_2 {
			@Override
			public int weatherResourceID() {
				// Cloudy uses one icon for day and night alike.
				return R.drawable.weather_cloudy;
			}
		},	WEATHER_3 {
			@Override
			public int weatherResourceID() {
				return isDay_and_Night() ? R.drawable.weather_chancerain : R.drawable.weather_chancerain_n;
			}
		},	WEATHER_4 {
			@Override
			public int weatherResourceID() {
				return isDay_and_Night() ? R.drawable.weather_chancestorm : R.drawable.weather_chancestorm_n;
			}
		},	WEATHER_5 {
			// Shares the thunderstorm icon of WEATHER_4, including its day or night choice.
			@Override
			public int weatherResourceID() {
//				0 晴 sunny
//				1 多云 mostlycloudy
//				2 阴 cloudy
//				3 阵雨 chancerain
//				4 雷阵雨 chancestorm
//				5 雷阵雨伴有冰雹 chancestorm
//				6 雨夹雪 icyrain
//				7 小雨 lightrain
//				8 中雨 lightrain
//				9 大雨 lightrain
//				10 暴雨 rain
//				11 大暴雨 rain
//				12 特大暴雨 rain
//				13 阵雪 chancesnow
//				14 小雪 chancesnow
//				15 中雪 snow
//				16 大雪 snow
//				17 暴雪 snow
//				18 雾 fog
//				19 冻雨 icyrain
//				20 沙尘暴 windy
//				21 小雨-中雨 lightrain
//				22 中雨-大雨 lightrain
//				23 大雨-暴雨 rain
//				24 暴雨-大暴雨 rain
//				25 大暴雨-特大暴雨 rain
//				26 小雪-中雪 snow
//				27 中雪-大雪 snow
//				28 大雪-暴雪 snow
//				29 浮尘 windy
//				30 扬沙 windy
//				31 强沙尘暴 windy
				return WeatherType.WEATHER_4.weatherResourceID();
			}
		},	WEATHER_6 {
			@Override
			public int weatherResourceID() {
				return R.drawable.weather_icyrain;
			}
		},	WEATHER_7 {
			@Override
			public int weatherResourceID() {
				return R.drawable.weather_lightrain;
			}
		},	WEATHER_8 {
			@Override
			public int weatherResourceID() {
				// This heavier rain grade reuses the light rain icon of WEATHER_7, as 9, 21 and 22
				// also do.
				return WEATHER_7.weatherResourceID();
			}
		},	WEATHER_9 {
			@Override
			public int weatherResourceID() {
				return WEATHER_7.weatherResourceID();
			}
		},	WEATHER_10 {
			@Override
			public int weatherResourceID() {
				return R.drawable.weather_rain;
			}
		},	WEATHER_11 {
			@Override
			public int weatherResourceID() {
				// Delegates to WEATHER_10, as 12 and 23 to 25 do, so the heavy rain grades show
				// one rain icon with no night variant.
				return WEATHER_10.weatherResourceID();
			}
		},	WEATHER_12 {
			@Override
			public int weatherResourceID() {
				return WEATHER_10.weatherResourceID();
			}
		},	WEATHER_13 {
			@Override
			public int weatherResourceID() {
				return isDay_and_Night() ? R.drawable.weather_chancesnow : R.drawable.weather_chancesnow_n;
			}
		},	WEATHER_14 {
			@Override
			public int weatherResourceID() {
				// Light snow shares the day or night chance-of-snow icon of WEATHER_13. Statuses
				// 15 to 17 and 26 to 28 share the plain snow icon of WEATHER_15 instead.
				return WEATHER_13.weatherResourceID();
			}
		},	WEATHER_15 {
			@Override
			public int weatherResourceID() {
				return R.drawable.weather_snow;
			}
		},	WEATHER_16 {
			@Override
			public int weatherResourceID() {
				return WEATHER_15.weatherResourceID();
			}
		},	WEATHER_17 {
			@Override
			public int weatherResourceID() {
				return WEATHER_15.weatherResourceID();
			}
		},	WEATHER_18 {
			@Override
			public int weatherResourceID() {
				return isDay_and_Night() ? R.drawable.weather_fog : R.drawable.weather_fog_n;
			}
		},	WEATHER_19 {
			@Override
			public int weatherResourceID() {
				// Freezing rain reuses the icy rain icon of WEATHER_6.
				return WEATHER_6.weatherResourceID();
			}
		},	WEATHER_20 {
			@Override
			public int weatherResourceID() {
				return R.drawable.weather_windy;
			}
		},	WEATHER_21 {
			@Override
			public int weatherResourceID() {
				return WEATHER_7.weatherResourceID();
			}
		},	WEATHER_22 {
			@Override
			public int weatherResourceID() {
				return WEATHER_7.weatherResourceID();
			}
		},	WEATHER_23 {
			@Override
			public int weatherResourceID() {
				return WEATHER_10.weatherResourceID();
			}
		},	WEATHER_24 {
			@Override
			public int weatherResourceID() {
				return WEATHER_10.weatherResourceID();
			}
		},	WEATHER_25 {
			@Override
			public int weatherResourceID() {
				return WEATHER_10.weatherResourceID();
			}
		},	WEATHER_26 {
			@Override
			public int weatherResourceID() {
				return WEATHER_15.weatherResourceID();
			}
		},	WEATHER_27 {
			@Override
			public int weatherResourceID() {
				return WEATHER_15.weatherResourceID();
			}
		},	WEATHER_28 {
			@Override
			public int weatherResourceID() {
				return WEATHER_15.weatherResourceID();
			}
		},	WEATHER_29 {
			@Override
			public int weatherResourceID() {
				return R.drawable.weather_windy;
			}
		},	WEATHER_30 {
			@Override
			public int weatherResourceID() {
				// Reuses the windy icon of WEATHER_29; statuses 20 and 31 name the same drawable
				// directly.
				return WEATHER_29.weatherResourceID();
			}
		},	WEATHER_31 {
			@Override
			public int weatherResourceID() {
				return R.drawable.weather_windy;
			}
		};
		/**
		 * Prepended to the status text to build a constant name for valueOf.
		 */
		private static final String WEATHER_PREFIX = "WEATHER_";
		
		abstract public int weatherResourceID();
		
		/**
		 * True for hours 7 through 18 in the device's default time zone, because both bounds are
		 * exclusive. At 6:59 currentHour is 6, and at 19:00 it is 19, so both times get the night
		 * icon.
		 */
		boolean isDay_and_Night(){
			Calendar calendar = Calendar.getInstance();  
			int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
			return (currentHour > 6 && currentHour < 19);
		}
		
		/**
		 * When a comma appears after the first character, only the part after the first comma is
		 * used: "2,7" becomes WEATHER_7 and the light rain icon, while "7" is used as is. A string
		 * that starts with a comma is not split. Any name with no matching constant makes valueOf
		 * throw IllegalArgumentException, and a null status throws NullPointerException at
		 * indexOf.
		 */
		public static final WeatherType getWeatherValueOf(String status) {
			String temStatus = status;
			if (status.indexOf(",") > 0) {
				temStatus = status.split(",")[1]; 
			}
			return WeatherType.valueOf(WEATHER_PREFIX + temStatus);
		}
	}
	
}
