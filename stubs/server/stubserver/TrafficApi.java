/*
 * Part of the servers' stand-in: the traffic cloud's traffic services (/tc/traffic/: the city or
 * area picture with its text, trip tips, the traffic time, the on-road secretary) and its traffic
 * tile server (/TrafficTile), all computed from the roads of the data file and the traffic state of
 * each stretch.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

class TrafficApi {

	/** The traffic is refreshed every 5 minutes: its time is now, floored to that. */
	static final int UPDATE_MINUTES = 5;
	/** How far around a driver the on-road secretary looks for roads and events. */
	static final double NEAR_METRES = 1000;
	/** The secretary names at most this many stretches, the nearest first. */
	static final int NEAR_STRETCHES = 5;
	/** The margin drawn around an area or crossing whose picture is asked for. */
	static final double AREA_METRES = 1500;
	static final int PICTURE_WIDTH = 480;
	static final int PICTURE_HEIGHT = 360;
	static final Color PICTURE_BACKGROUND = new Color(0xF8, 0xF6, 0xF0);

	private static final AtomicLong records = new AtomicLong();

	static void register(final TrafficCloudStub stub) {
		stub.route("/tc/traffic/graphics_traffic.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				JSONObject city = call.city();
				if (city == null) {
					call.reply(404, "application/json", new JSONObject().put("msg", "no city " + call.param("cityid"))
							.put("traffics", new JSONArray()).toString());
					return;
				}
				boolean events = "1".equals(call.param("event"));
				JSONArray traffics = new JSONArray();
				if (call.param("graphicid").isEmpty()) {
					traffics.put(traffic(city.getString("id"), roads(city), null, city.getString("name"),
							events ? city.optJSONArray("events") : null));
				} else {
					for (String id : call.param("graphicid").split(",")) {
						JSONObject entry = road(city, id.trim());
						if (entry == null) {
							continue;
						}
						double[] box = grow(bounds(Collections.singletonList(entry)), AREA_METRES);
						traffics.put(traffic(entry.getString("id"), roadsIn(city, box), box, entry.getString("name"),
								events ? eventsIn(city, box) : null));
					}
				}
				JSONObject reply = new JSONObject().put("cityid", city.getString("id")).put("traffics", traffics);
				if ("1".equals(call.param("weather"))) {
					reply.put("limits", city.getJSONObject("triptips").optString("limits"))
							.put("weatherinfo", weatherInfo(city));
				}
				call.json(reply);
			}
		});
		stub.route("/tc/traffic/triptips.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				JSONObject city = call.city();
				if (city == null) {
					call.reply(404, "application/json", new JSONObject().put("msg", "no city " + call.param("cityid")).toString());
					return;
				}
				JSONObject tips = city.getJSONObject("triptips");
				call.json(new JSONObject().put("cityid", Long.parseLong(city.getString("id")))
						.put("limits", tips.optString("limits"))
						.put("traffic_controls", tips.optString("traffic_controls"))
						.put("major_activities", tips.optString("major_activities"))
						.put("major_activities_voice", "今日重大活动：" + tips.optString("major_activities"))
						.put("tourist_attractions", tips.optString("tourist_attractions"))
						.put("trafficdescription", text(city.getString("name"), stretches(roads(city))))
						.put("today", today())
						.put("weatherinfo", weatherInfo(city)));
			}
		});
		stub.route("/tc/traffic/traffic_time.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(trafficTime());
				call.header("pDate", time);
				call.json(new JSONObject().put("cityid", call.param("cityid")).put("pDate", time));
			}
		});
		stub.route("/tc/traffic/onRoadSecretary.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				secretary(call);
			}
		});
		stub.route("/tc/traffic/nearby_graphic.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				JSONObject city = call.city();
				double[] here = { Double.parseDouble(call.param("lng")), Double.parseDouble(call.param("lat")) };
				double[] box = grow(new double[] { here[0], here[1], here[0], here[1] }, NEAR_METRES * 1.2);
				List<JSONObject> roads = city == null ? new ArrayList<JSONObject>() : roadsIn(city, box);
				call.send(200, "image/png", RoadPainter.png(roads, "traffic",
						RoadPainter.box(box[0], box[1], box[2], box[3], PICTURE_WIDTH, PICTURE_HEIGHT), PICTURE_WIDTH,
						PICTURE_HEIGHT, PICTURE_BACKGROUND, true, 6f, here));
			}
		});
		stub.route("/TrafficTile", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				int x = Integer.parseInt(call.param("x"));
				int y = Integer.parseInt(call.param("y"));
				int zoom = (int) Double.parseDouble(call.param("zoom"));
				RoadPainter.Projection p = RoadPainter.tile(x, y, zoom);
				List<JSONObject> inTile = new ArrayList<JSONObject>();
				JSONArray cities = stub.data.getJSONArray("cities");
				for (int i = 0; i < cities.length(); i++) {
					for (JSONObject road : roads(cities.getJSONObject(i))) {
						double[] b = bounds(Collections.singletonList(road));
						// pixels grow to the right and down, latitudes up
						if (p.x(b[2]) >= -8 && p.x(b[0]) <= 264 && p.y(b[1]) >= -8 && p.y(b[3]) <= 264) {
							inTile.add(road);
						}
					}
				}
				float width = Math.max(2f, Math.min(8f, zoom - 9));
				call.send(200, "image/png", RoadPainter.png(inTile, "traffic", p, 256, 256, null, false, width));
			}
		});
	}

	/**
	 * The on-road secretary: decodes the track in `location`, finds the stretches and events near
	 * its newest point and answers in the XML the clients map with org.json.XML: the stretches as
	 * text lines (stab_texttraffic), a summary with the URL of their picture (stab_graphictraffic),
	 * the events near (all the city's with event=1; stab_eventtraffic) and, with triptips=1, the
	 * city's trip tips (stab_triptips).
	 */
	static void secretary(TrafficCloudStub.Call call) throws Exception {
		JSONObject city = call.city();
		if (city == null) {
			call.xml(response(404, "no city " + call.param("cityid"), ""));
			return;
		}
		double[][] track;
		try {
			track = track(call.param("location"));
		} catch (RuntimeException e) {
			call.xml(response(400, "bad location: " + e.getMessage(), ""));
			return;
		}
		// the clients put the newest fix first
		double[] here = track[0];
		List<Stretch> near = new ArrayList<Stretch>();
		for (Stretch s : stretches(roads(city))) {
			s.metres = metres(here, s.a, s.b);
			if (s.metres <= NEAR_METRES) {
				near.add(s);
			}
		}
		Collections.sort(near, new Comparator<Stretch>() {
			@Override
			public int compare(Stretch s1, Stretch s2) {
				return Double.compare(s1.metres, s2.metres);
			}
		});
		if (near.size() > NEAR_STRETCHES) {
			near = near.subList(0, NEAR_STRETCHES);
		}
		StringBuilder body = new StringBuilder();
		JSONArray events = "1".equals(call.param("event")) ? city.optJSONArray("events")
				: eventsIn(city, grow(new double[] { here[0], here[1], here[0], here[1] }, NEAR_METRES));
		if (events != null && events.length() > 0) {
			body.append("<stab_eventtraffic>");
			for (int i = 0; i < events.length(); i++) {
				JSONObject e = events.getJSONObject(i);
				body.append("<event>").append(element("event_type", e.optString("type")))
						.append(element("event_info", e.optString("info")))
						.append(element("event_position", e.optDouble("lng") + "," + e.optDouble("lat")))
						.append(element("start_time", e.optString("start"))).append(element("end_time", e.optString("end")))
						.append("</event>");
			}
			body.append("</stab_eventtraffic>");
		}
		if (!near.isEmpty()) {
			int slow = 0;
			int jammed = 0;
			for (Stretch s : near) {
				slow += "缓".equals(s.state) ? 1 : 0;
				jammed += "堵".equals(s.state) ? 1 : 0;
			}
			String summary = "附近" + near.size() + "段道路"
					+ (slow + jammed == 0 ? "均畅通" : (slow > 0 ? "，缓行" + slow + "段" : "") + (jammed > 0 ? "，拥堵" + jammed + "段" : ""));
			String host = call.exchange.getRequestHeaders().getFirst("Host");
			String url = "http://" + (host == null ? call.stub.address() : host) + "/tc/traffic/nearby_graphic.service?cityid="
					+ URLEncoder.encode(city.getString("id"), "UTF-8") + "&lng=" + here[0] + "&lat=" + here[1];
			body.append("<stab_graphictraffic><graphic>").append(element("graphic_text", summary))
					.append(element("graphic_url", url)).append("</graphic></stab_graphictraffic>");
			body.append("<stab_texttraffic><texts>");
			for (Stretch s : near) {
				body.append(element("text", s.text()));
			}
			body.append("</texts></stab_texttraffic>");
			call.header("Engine_MatchedLinkID", near.get(0).road.getString("id"));
			call.header("Session_GraphicDistance", String.valueOf(Math.round(near.get(0).metres)));
		}
		if ("1".equals(call.param("triptips"))) {
			JSONObject tips = city.getJSONObject("triptips");
			JSONObject weather = weatherInfo(city);
			body.append("<stab_triptips><weatherinfo>").append(element("description", weather.optString("description")))
					.append(element("carwashindex", weather.optString("carwashindex")))
					.append(element("highest", weather.optString("highest"))).append(element("low", weather.optString("low")))
					.append("</weatherinfo>").append(element("traffic_controls", tips.optString("traffic_controls")))
					.append(element("limits", tips.optString("limits")))
					.append(element("tourist_attractions", tips.optString("tourist_attractions")))
					.append(element("major_activities", tips.optString("major_activities")))
					.append(element("tipinfo", tips.optString("limits") + "；" + tips.optString("traffic_controls")))
					.append(element("trafficdescription", text(city.getString("name"), stretches(roads(city)))))
					.append(element("today", today())).append("</stab_triptips>");
		}
		call.header("Session_LastRecordID", String.valueOf(records.incrementAndGet()));
		call.xml(response(200, "ok", body.toString()));
	}

	static String response(int code, String msg, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + element("ResultCode", String.valueOf(code))
				+ element("msg", msg) + element("service", "onRoadSecretary") + body + "</response>";
	}

	static String element(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	/**
	 * The points {lng, lat} of a track blob, in the order sent: Base64 of an int16 length, then
	 * (little-endian) the int64 trail id, u8 navi_stat, u8 vertex count, the first point as int32
	 * lng*1e6, int32 lat*1e6, int32 time, u8 speed, int16 direction, each later point as int16
	 * dLng*1e6, int16 dLat*1e6, u8 dTime, u8 speed, int16 angle, and "\r\n".
	 */
	static double[][] track(String location) {
		ByteBuffer in = ByteBuffer.wrap(Base64.getDecoder().decode(location.trim()))
				.order(ByteOrder.LITTLE_ENDIAN);
		int length = in.getShort() & 0xFFFF;
		if (length != in.remaining()) {
			throw new IllegalArgumentException("length " + length + ", " + in.remaining() + " bytes follow");
		}
		in.getLong();
		in.get();
		int count = in.get() & 0xFF;
		if (count == 0) {
			throw new IllegalArgumentException("no points");
		}
		double[][] points = new double[count][];
		int lng = in.getInt();
		int lat = in.getInt();
		in.getInt();
		in.get();
		in.getShort();
		points[0] = new double[] { lng / 1e6, lat / 1e6 };
		for (int i = 1; i < count; i++) {
			lng += in.getShort();
			lat += in.getShort();
			in.get();
			in.get();
			in.getShort();
			points[i] = new double[] { lng / 1e6, lat / 1e6 };
		}
		if (in.remaining() != 2 || in.get() != '\r' || in.get() != '\n') {
			throw new IllegalArgumentException("no \\r\\n after the points");
		}
		return points;
	}

	/** One entry of graphics_traffic's traffics: the picture, its text, time and events. */
	static JSONObject traffic(String id, List<JSONObject> roads, double[] box, String name, JSONArray events)
			throws Exception {
		RoadPainter.Projection p = box == null ? RoadPainter.fit(roads, PICTURE_WIDTH, PICTURE_HEIGHT)
				: RoadPainter.box(box[0], box[1], box[2], box[3], PICTURE_WIDTH, PICTURE_HEIGHT);
		byte[] png = RoadPainter.png(roads, "traffic", p, PICTURE_WIDTH, PICTURE_HEIGHT, PICTURE_BACKGROUND, true, 6f);
		List<Stretch> stretches = stretches(roads);
		if (box != null) {
			for (int i = stretches.size() - 1; i >= 0; i--) {
				if (!crosses(stretches.get(i), box)) {
					stretches.remove(i);
				}
			}
		}
		JSONObject traffic = new JSONObject().put("id", id).put("graphic", Base64.getEncoder().encodeToString(png))
				.put("normal_text", text(name, stretches))
				.put("timestamp", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(trafficTime()));
		if (events != null) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < events.length(); i++) {
				JSONObject e = events.getJSONObject(i);
				list.put(new JSONObject().put("event_type", e.optString("type")).put("event_info", e.optString("info"))
						.put("start_time", e.optString("start")).put("end_time", e.optString("end")));
			}
			traffic.put("eventlist", list);
		}
		return traffic;
	}

	/** "name：" and the slow and jammed stretches, road by road, or that the roads are clear. */
	static String text(String name, List<Stretch> stretches) throws Exception {
		StringBuilder text = new StringBuilder();
		JSONObject road = null;
		for (Stretch s : stretches) {
			if ("缓".equals(s.state) || "堵".equals(s.state)) {
				if (s.road != road) {
					text.append(road == null ? "" : "；").append(s.road.optString("name"));
					road = s.road;
				} else {
					text.append("，");
				}
				text.append(s.from).append("至").append(s.to).append(word(s.state));
			}
		}
		return name + "：" + (text.length() == 0 ? "道路畅通" : text.append("。").toString());
	}

	static String word(String state) {
		if ("堵".equals(state)) {
			return "拥堵";
		}
		return "缓".equals(state) ? "缓行" : "畅通";
	}

	/** A stretch between two named points of a road, with its traffic state. */
	static class Stretch {
		final JSONObject road;
		final double[] a;
		final double[] b;
		final String from;
		final String to;
		final String state;
		double metres;

		Stretch(JSONObject road, int i) throws Exception {
			this.road = road;
			JSONArray points = road.getJSONArray("points");
			JSONArray names = road.optJSONArray("names");
			a = new double[] { points.getJSONArray(i).getDouble(0), points.getJSONArray(i).getDouble(1) };
			b = new double[] { points.getJSONArray(i + 1).getDouble(0), points.getJSONArray(i + 1).getDouble(1) };
			from = names == null ? "" : names.optString(i);
			to = names == null ? "" : names.optString(i + 1);
			JSONArray states = road.optJSONArray("traffic");
			state = states == null ? "" : states.optString(i);
		}

		String text() throws Exception {
			return road.optString("name") + from + "至" + to + word(state);
		}
	}

	static List<Stretch> stretches(List<JSONObject> roads) throws Exception {
		List<Stretch> stretches = new ArrayList<Stretch>();
		for (JSONObject road : roads) {
			for (int i = 0; i + 1 < road.getJSONArray("points").length(); i++) {
				stretches.add(new Stretch(road, i));
			}
		}
		return stretches;
	}

	static List<JSONObject> roads(JSONObject city) throws Exception {
		List<JSONObject> roads = new ArrayList<JSONObject>();
		JSONArray list = city.optJSONArray("roads");
		for (int i = 0; list != null && i < list.length(); i++) {
			roads.add(list.getJSONObject(i));
		}
		return roads;
	}

	static JSONObject road(JSONObject city, String id) throws Exception {
		for (JSONObject road : roads(city)) {
			if (road.getString("id").equals(id)) {
				return road;
			}
		}
		return null;
	}

	/** The roads with a stretch in the box {minLng, minLat, maxLng, maxLat}. */
	static List<JSONObject> roadsIn(JSONObject city, double[] box) throws Exception {
		List<JSONObject> roads = new ArrayList<JSONObject>();
		for (JSONObject road : roads(city)) {
			for (Stretch s : stretches(Collections.singletonList(road))) {
				if (crosses(s, box)) {
					roads.add(road);
					break;
				}
			}
		}
		return roads;
	}

	static JSONArray eventsIn(JSONObject city, double[] box) throws Exception {
		JSONArray events = new JSONArray();
		JSONArray all = city.optJSONArray("events");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			if (inside(e.optDouble("lng"), e.optDouble("lat"), box)) {
				events.put(e);
			}
		}
		return events;
	}

	/** Whether the stretch passes through the box (tested at 32 points along it). */
	static boolean crosses(Stretch s, double[] box) {
		for (int k = 0; k <= 32; k++) {
			if (inside(s.a[0] + (s.b[0] - s.a[0]) * k / 32, s.a[1] + (s.b[1] - s.a[1]) * k / 32, box)) {
				return true;
			}
		}
		return false;
	}

	static boolean inside(double lng, double lat, double[] box) {
		return lng >= box[0] && lng <= box[2] && lat >= box[1] && lat <= box[3];
	}

	static double[] bounds(List<JSONObject> roads) throws Exception {
		double[] box = { 180, 90, -180, -90 };
		for (JSONObject road : roads) {
			JSONArray points = road.getJSONArray("points");
			for (int i = 0; i < points.length(); i++) {
				box[0] = Math.min(box[0], points.getJSONArray(i).getDouble(0));
				box[1] = Math.min(box[1], points.getJSONArray(i).getDouble(1));
				box[2] = Math.max(box[2], points.getJSONArray(i).getDouble(0));
				box[3] = Math.max(box[3], points.getJSONArray(i).getDouble(1));
			}
		}
		return box;
	}

	/** The box grown by metres on each side. */
	static double[] grow(double[] box, double metres) {
		double dLat = metres / 110540;
		double dLng = metres / (111320 * Math.cos(Math.toRadians((box[1] + box[3]) / 2)));
		return new double[] { box[0] - dLng, box[1] - dLat, box[2] + dLng, box[3] + dLat };
	}

	/** Metres from point p to the stretch a-b (on a local flat projection around p). */
	static double metres(double[] p, double[] a, double[] b) {
		double kx = 111320 * Math.cos(Math.toRadians(p[1]));
		double ky = 110540;
		double ax = (a[0] - p[0]) * kx, ay = (a[1] - p[1]) * ky;
		double bx = (b[0] - p[0]) * kx, by = (b[1] - p[1]) * ky;
		double dx = bx - ax, dy = by - ay;
		double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / (dx * dx + dy * dy)));
		return Math.hypot(ax + t * dx, ay + t * dy);
	}

	/** Today's weather of the city, in the form triptips and graphics_traffic send it. */
	static JSONObject weatherInfo(JSONObject city) throws Exception {
		JSONObject tips = city.getJSONObject("triptips");
		JSONObject weather = new JSONObject().put("description", tips.optString("weather"))
				.put("carwashindex", tips.optString("carwashindex"));
		JSONArray days = city.has("weather") ? city.getJSONObject("weather").optJSONArray("days") : null;
		if (days != null && days.length() > 0) {
			JSONObject day = days.getJSONObject(0);
			weather.put("description", day.optString("weather") + " " + day.optString("temperature") + " "
					+ day.optString("direction"));
			String[] range = day.optString("temperature").replace("℃", "").split("~");
			if (range.length == 2) {
				weather.put("low", range[0]).put("highest", range[1]);
			}
		}
		return weather;
	}

	static String today() {
		return new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(new Date());
	}

	/** The time of the current traffic: now, floored to the update period. */
	static Date trafficTime() {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.MINUTE, time.get(Calendar.MINUTE) / UPDATE_MINUTES * UPDATE_MINUTES);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time.getTime();
	}
}
