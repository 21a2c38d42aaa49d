/*
 * Part of the servers' stand-in: the traffic cloud's voice road-name search
 * (/tc/voice/blurQueryRoadNameBySpeech.service) and its query of one road or area
 * (/tc/traffic/road_query.service), with the picture of an area the query names. Computed from the
 * data file's roads: "traffic" holds the state of each stretch in the order of the points,
 * "rtraffic" (when given) the state of the same stretches the other way.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class RoadQueryApi {

	/** Side of the area picture, in pixels. */
	static final int PICTURE = 480;
	/** Margin around an area in its picture, in degrees. */
	static final double AREA_MARGIN = 0.01;

	static void register(final TrafficCloudStub stub) {
		stub.route("/tc/voice/blurQueryRoadNameBySpeech.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				JSONArray data = new JSONArray();
				for (String name : match(call.city(), call.param("speech"))) {
					data.put(new JSONObject().put("roadname", name));
				}
				call.json(new JSONObject().put("response",
						new JSONObject().put("stab_roadname", new JSONObject().put("data", data))));
			}
		});
		stub.route("/tc/traffic/road_query.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				JSONObject city = call.city();
				JSONObject road = find(city, call.param("roadid"), call.param("roadname"));
				if (road == null) {
					call.header("ResultCode", "404");
					call.send(404, "application/json; charset=utf-8", new JSONObject()
							.put("msg", "no road " + call.param("roadid") + call.param("roadname")).toString()
							.getBytes(StandardCharsets.UTF_8));
					return;
				}
				String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				if ("C".equals(road.optString("roadType"))) {
					String url = "http://" + stub.address() + "/tc/traffic/road_graphic.service?cityid="
							+ city.getString("id") + "&roadid=" + URLEncoder.encode(road.getString("id"), "UTF-8");
					JSONObject graphic = new JSONObject().put("graphic_text", areaText(road)).put("graphic_url", url)
							.put("roadid", road.getString("id")).put("roadname", road.getString("name"));
					call.json(new JSONObject().put("response", new JSONObject().put("timestamp", timestamp)
							.put("stab_graphictraffic", new JSONObject().put("data", new JSONArray().put(graphic)))));
				} else {
					call.json(new JSONObject().put("road_traffic", roadTraffic(road, timestamp)));
				}
			}
		});
		stub.route("/tc/traffic/road_graphic.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				JSONObject city = call.city();
				JSONObject area = find(city, call.param("roadid"), "");
				if (area == null) {
					call.send(404, "text/plain", "no such area".getBytes(StandardCharsets.UTF_8));
					return;
				}
				call.send(200, "image/png", areaPicture(city, area));
			}
		});
	}

	/** The city's road and area names that match the phrase, best first. */
	static List<String> match(JSONObject city, String speech) {
		final List<String> names = new ArrayList<String>();
		final List<Integer> scores = new ArrayList<Integer>();
		String phrase = speech.replaceAll("[\\s\\p{Punct}，。？！、]", "");
		JSONArray roads = city == null ? new JSONArray() : city.optJSONArray("roads");
		for (int i = 0; !phrase.isEmpty() && i < roads.length(); i++) {
			JSONObject road = roads.optJSONObject(i);
			int score = score(phrase, road.optString("name"), road.optString("name_py"));
			if (score > 0) {
				names.add(road.optString("name"));
				scores.add(score);
			}
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < names.size(); i++) {
			order.add(i);
		}
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return scores.get(b) - scores.get(a);
			}
		});
		List<String> sorted = new ArrayList<String>();
		for (int i : order) {
			sorted.add(names.get(i));
		}
		return sorted;
	}

	/**
	 * How well a phrase names a road: the name itself, then a name said within the phrase (longer
	 * names first), the phrase within a name (closer lengths first), the pinyin, and last a common
	 * run of two or more characters; 0 for none.
	 */
	static int score(String phrase, String name, String py) {
		String lower = phrase.toLowerCase();
		if (phrase.equals(name) || lower.equals(py)) {
			return 1000;
		}
		if (phrase.contains(name)) {
			return 800 + name.length();
		}
		if (name.contains(phrase)) {
			return 600 + 100 * phrase.length() / name.length();
		}
		if (!py.isEmpty() && lower.length() >= 2 && (lower.contains(py) || py.contains(lower))) {
			return 400 + Math.min(lower.length(), py.length());
		}
		int common = commonRun(phrase, name);
		return common >= 2 ? 200 + common : 0;
	}

	/** The length of the longest run of characters both texts hold. */
	static int commonRun(String a, String b) {
		int best = 0;
		for (int i = 0; i < a.length(); i++) {
			for (int j = 0; j < b.length(); j++) {
				int n = 0;
				while (i + n < a.length() && j + n < b.length() && a.charAt(i + n) == b.charAt(j + n)) {
					n++;
				}
				best = Math.max(best, n);
			}
		}
		return best;
	}

	/** The road of the city with this id, or else with this name; null when none. */
	static JSONObject find(JSONObject city, String roadid, String roadname) {
		JSONArray roads = city == null ? new JSONArray() : city.optJSONArray("roads");
		for (int i = 0; i < roads.length(); i++) {
			JSONObject road = roads.optJSONObject(i);
			if (roadid.isEmpty() ? road.optString("name").equals(roadname) : road.optString("id").equals(roadid)) {
				return road;
			}
		}
		return null;
	}

	/**
	 * A road's traffic as the road query answers it: the text of both directions, and the segment
	 * list that the drawers read. The list walks the points once with froad (the state from that
	 * point to the next), then back with rroad, so each direction is a line of its own in travel
	 * order; a point's state is that of the stretch starting there (the last point repeats the
	 * state before it).
	 */
	static JSONObject roadTraffic(JSONObject road, String timestamp) throws Exception {
		JSONArray points = road.getJSONArray("points");
		JSONArray forward = road.getJSONArray("traffic");
		JSONArray reverse = road.has("rtraffic") ? road.getJSONArray("rtraffic") : forward;
		JSONArray segments = new JSONArray();
		int n = points.length();
		for (int i = 0; i < n; i++) {
			segments.put(node(road, i, "froad", forward.optString(Math.min(i, n - 2)), i < n - 1 ? i + 1 : -1));
		}
		for (int i = n - 1; i >= 0; i--) {
			segments.put(node(road, i, "rroad", reverse.optString(Math.max(i - 1, 0)), i > 0 ? i - 1 : -1));
		}
		String worst = worst(forward, reverse);
		JSONObject info = new JSONObject().put("status", worst).put("desc", roadText(road, forward, reverse));
		return new JSONObject().put("roadid", road.getString("id")).put("roadname", road.getString("name"))
				.put("timestamp", timestamp).put("trafficinfo", new JSONArray().put(info)).put("segmentlist", segments);
	}

	/** One point of the segment list, with the state, speed and travel time (minutes) to the next. */
	static JSONObject node(JSONObject road, int i, String direction, String state, int next) throws Exception {
		JSONArray points = road.getJSONArray("points");
		JSONArray p = points.getJSONArray(i);
		double speed = "堵".equals(state) ? 8 : "缓".equals(state) ? 20 : 40;
		double km = next < 0 ? 0 : km(p, points.getJSONArray(next));
		JSONObject traffic = new JSONObject().put("traffic_status", state).put("speed", speed)
				.put("traveltime", Math.round(km / speed * 600) / 10.0);
		return new JSONObject().put("segmentname", road.getJSONArray("names").optString(i))
				.put("coord", p.getDouble(0) + "," + p.getDouble(1)).put("namepy", "").put(direction, traffic);
	}

	/** The distance between two [lng, lat] points in kilometres. */
	static double km(JSONArray a, JSONArray b) {
		double lat1 = Math.toRadians(a.optDouble(1)), lat2 = Math.toRadians(b.optDouble(1));
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.optDouble(0) - a.optDouble(0));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	static String worst(JSONArray... lists) {
		String worst = "畅";
		for (JSONArray states : lists) {
			for (int i = 0; i < states.length(); i++) {
				if ("堵".equals(states.optString(i)) || "缓".equals(states.optString(i)) && "畅".equals(worst)) {
					worst = states.optString(i);
				}
			}
		}
		return worst;
	}

	static String word(String state) {
		return "堵".equals(state) ? "拥堵" : "缓".equals(state) ? "缓行" : "畅通";
	}

	/**
	 * The text of a road: each direction named by its ends (clockwise or anticlockwise on a ring),
	 * then its runs of one state, e.g. "长安街：公主坟往建国门方向，公主坟至西单畅通，西单至天安门缓行；..."
	 */
	static String roadText(JSONObject road, JSONArray forward, JSONArray reverse) throws Exception {
		JSONArray names = road.getJSONArray("names");
		int n = names.length();
		List<String> ahead = new ArrayList<String>(), back = new ArrayList<String>();
		List<String> aheadStates = new ArrayList<String>(), backStates = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			ahead.add(names.optString(i));
			back.add(names.optString(n - 1 - i));
		}
		for (int i = 0; i < n - 1; i++) {
			aheadStates.add(forward.optString(i));
			backStates.add(reverse.optString(n - 2 - i));
		}
		String one, other;
		if (ahead.get(0).equals(ahead.get(n - 1))) {
			boolean clockwise = area(road.getJSONArray("points")) < 0;
			one = clockwise ? "顺时针方向" : "逆时针方向";
			other = clockwise ? "逆时针方向" : "顺时针方向";
		} else {
			one = ahead.get(0) + "往" + ahead.get(n - 1) + "方向";
			other = ahead.get(n - 1) + "往" + ahead.get(0) + "方向";
		}
		return road.getString("name") + "：" + one + runs(ahead, aheadStates) + "；" + other + runs(back, backStates)
				+ "。";
	}

	/** An area's text: its runs of one state along its points. */
	static String areaText(JSONObject area) throws Exception {
		JSONArray names = area.getJSONArray("names");
		List<String> list = new ArrayList<String>(), states = new ArrayList<String>();
		for (int i = 0; i < names.length(); i++) {
			list.add(names.optString(i));
			if (i + 1 < names.length()) {
				states.add(area.getJSONArray("traffic").optString(i));
			}
		}
		return area.getString("name") + "：" + runs(list, states).substring(1) + "。";
	}

	/** "，A至B畅通，B至C拥堵" for the runs of one state, or "全线畅通" when there is one. */
	static String runs(List<String> names, List<String> states) {
		StringBuilder text = new StringBuilder();
		int start = 0;
		for (int i = 1; i <= states.size(); i++) {
			if (i == states.size() || !states.get(i).equals(states.get(start))) {
				if (start == 0 && i == states.size()) {
					return "，全线" + word(states.get(0));
				}
				text.append("，").append(names.get(start)).append("至").append(names.get(i))
						.append(word(states.get(start)));
				start = i;
			}
		}
		return text.toString();
	}

	/** Twice the signed area of a ring of [lng, lat] points: positive when it runs anticlockwise. */
	static double area(JSONArray points) {
		double sum = 0;
		for (int i = 0; i + 1 < points.length(); i++) {
			JSONArray a = points.optJSONArray(i), b = points.optJSONArray(i + 1);
			sum += a.optDouble(0) * b.optDouble(1) - b.optDouble(0) * a.optDouble(1);
		}
		return sum;
	}

	/** An area's picture: the city's roads around it in their traffic colours, with their names. */
	static byte[] areaPicture(JSONObject city, JSONObject area) throws Exception {
		JSONArray points = area.getJSONArray("points");
		double minLng = 180, minLat = 90, maxLng = -180, maxLat = -90;
		for (int i = 0; i < points.length(); i++) {
			minLng = Math.min(minLng, points.getJSONArray(i).getDouble(0));
			maxLng = Math.max(maxLng, points.getJSONArray(i).getDouble(0));
			minLat = Math.min(minLat, points.getJSONArray(i).getDouble(1));
			maxLat = Math.max(maxLat, points.getJSONArray(i).getDouble(1));
		}
		List<JSONObject> roads = new ArrayList<JSONObject>();
		for (int i = 0; i < city.getJSONArray("roads").length(); i++) {
			roads.add(city.getJSONArray("roads").getJSONObject(i));
		}
		RoadPainter.Projection p = RoadPainter.box(minLng - AREA_MARGIN, minLat - AREA_MARGIN, maxLng + AREA_MARGIN,
				maxLat + AREA_MARGIN, PICTURE, PICTURE);
		return RoadPainter.png(roads, "traffic", p, PICTURE, PICTURE, new Color(0xF4, 0xF1, 0xEA), true, 8);
	}
}
