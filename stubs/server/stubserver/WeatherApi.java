/*
 * Stand-in for the traffic cloud's weather service (/tc/weather/weather_info.service): the
 * forecast of the city the request names (cityid), from that city's "weather" in the data file,
 * as the flat JSON WeatherClient maps onto WeatherResult (type=1: today and the next two days).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class WeatherApi {

	/** The keys of the three days, in the order of the data's "days". */
	private static final String[] DAYS = { "first_", "second_", "third_" };
	/** The city-wide keys the data may give, copied as they are. */
	private static final String[] INDEXES = { "car_wash", "dress", "humidity", "quality", "ultraviol", "comfort",
			"cold", "exercise", "journey", "air_cure", "pressure" };

	static void register(final TrafficCloudStub stub) {
		stub.route("/tc/weather/weather_info.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				JSONObject city = call.city();
				if (city == null || city.optJSONObject("weather") == null || !"1".equals(call.param("type"))) {
					call.reply(404, "text/plain", "no weather of type " + call.param("type") + " for city "
							+ call.param("cityid"));
					return;
				}
				JSONObject weather = city.getJSONObject("weather");
				JSONObject reply = new JSONObject().put("id", city.getString("id")).put("name", city.getString("name"))
						.put("weather_date", date(call.param("timespan")));
				JSONArray days = weather.getJSONArray("days");
				for (int i = 0; i < DAYS.length && i < days.length(); i++) {
					JSONObject day = days.getJSONObject(i);
					reply.put(DAYS[i] + "weather_type", day.getString("type"))
							.put(DAYS[i] + "weather", day.getString("weather"))
							.put(DAYS[i] + "temperature", day.getString("temperature"))
							.put(DAYS[i] + "direction", day.getString("direction"));
				}
				for (String key : INDEXES) {
					if (weather.has(key)) {
						reply.put(key, weather.getString(key));
					}
				}
				call.json(reply);
			}
		});
	}

	/** The day of the request's timespan (yyyyMMddHHmmss) as yyyy-MM-dd; today when it has none. */
	private static String date(String timespan) {
		if (timespan.length() >= 8) {
			return timespan.substring(0, 4) + "-" + timespan.substring(4, 6) + "-" + timespan.substring(6, 8);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
