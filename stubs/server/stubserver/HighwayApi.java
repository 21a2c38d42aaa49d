/*
 * Stand-in for the traffic cloud's intercity highway services (/tc/HighwayInfo): the list of
 * highways with their segments (JSON) and one segment's traffic both ways (XML), computed from the
 * data file's "highways". A segment's traffic has one <segment> per stretch between two named
 * points: froad runs along the points, rroad back. Each stretch carries the straight line between
 * its two points, cut into STEPS, as an encoded polyline (Google's encoding at 1e6, latitude first,
 * backslashes doubled as the app's decoder undoes) and one <traffic> per point, A/B/C for 堵/缓/畅
 * (the app's drawer colours a run of points, so a stretch needs more than its two ends). The app
 * asks with zip=yes but reads the body as text, so the reply is plain XML.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class HighwayApi {

	/** Steps each stretch is cut into. */
	static final int STEPS = 6;

	static void register(final TrafficCloudStub stub) {
		stub.route("/tc/HighwayInfo/getHighwayInfo.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				JSONArray highways = stub.data.getJSONArray("highways");
				JSONArray list = new JSONArray();
				for (int i = 0; i < highways.length(); i++) {
					JSONObject highway = highways.getJSONObject(i);
					JSONArray segments = highway.getJSONArray("segments");
					JSONArray segmentlist = new JSONArray();
					for (int j = 0; j < segments.length(); j++) {
						JSONObject segment = segments.getJSONObject(j);
						segmentlist.put(new JSONObject().put("id", segment.getString("id"))
								.put("name", segment.getString("name")).put("roadNo", segment.getString("roadNo")));
					}
					list.put(new JSONObject().put("id", highway.getString("id")).put("name", highway.getString("name"))
							.put("namepy", highway.getString("namepy")).put("sename", highway.getString("sename"))
							.put("segmentlist", segmentlist));
				}
				call.json(new JSONObject().put("highwaylist", list));
			}
		});
		stub.route("/tc/HighwayInfo/getHighwayTraffic.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				String id = call.param("segmentid");
				JSONObject segment = segment(stub.data.getJSONArray("highways"), id);
				if (segment == null) {
					call.reply(404, "text/xml", "<response><ResultCode>404</ResultCode><msg>no segment "
							+ text(id) + "</msg></response>");
					return;
				}
				JSONArray points = segment.getJSONArray("points");
				JSONArray names = segment.getJSONArray("names");
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><highwaytraffic><timeStamp>");
				xml.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).append("</timeStamp><froad>");
				JSONArray froad = segment.getJSONArray("froad");
				for (int i = 0; i < froad.length(); i++) {
					stretch(xml, points, names, i, i + 1, froad.getString(i));
				}
				xml.append("</froad><rroad>");
				JSONArray rroad = segment.getJSONArray("rroad");
				for (int i = rroad.length() - 1; i >= 0; i--) {
					stretch(xml, points, names, i + 1, i, rroad.getString(i));
				}
				call.xml(xml.append("</rroad></highwaytraffic>").toString());
			}
		});
	}

	private static JSONObject segment(JSONArray highways, String id) throws Exception {
		for (int i = 0; i < highways.length(); i++) {
			JSONArray segments = highways.getJSONObject(i).getJSONArray("segments");
			for (int j = 0; j < segments.length(); j++) {
				if (segments.getJSONObject(j).getString("id").equals(id)) {
					return segments.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/** One <segment>: the stretch from point a to point b in the state given (畅/缓/堵). */
	private static void stretch(StringBuilder xml, JSONArray points, JSONArray names, int a, int b, String state)
			throws Exception {
		JSONArray from = points.getJSONArray(a);
		JSONArray to = points.getJSONArray(b);
		int speed = "堵".equals(state) ? 15 : "缓".equals(state) ? 40 : 90;
		// seconds at that speed over the straight distance
		long traveltime = Math.round(RoadQueryApi.km(from, to) / speed * 3600);
		String status = "堵".equals(state) ? "A" : "缓".equals(state) ? "B" : "C";
		StringBuilder coords = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (int i = 0; i <= STEPS; i++) {
			long lat = Math.round((from.getDouble(1) + (to.getDouble(1) - from.getDouble(1)) * i / STEPS) * 1e6);
			long lng = Math.round((from.getDouble(0) + (to.getDouble(0) - from.getDouble(0)) * i / STEPS) * 1e6);
			encode(coords, lat, lng, lastLat, lastLng);
			lastLat = lat;
			lastLng = lng;
		}
		xml.append("<segment><startname>").append(text(names.getString(a))).append("</startname><endname>")
				.append(text(names.getString(b))).append("</endname><coords>")
				.append(text(coords.toString().replace("\\", "\\\\"))).append("</coords><trafficlist>");
		for (int i = 0; i <= STEPS; i++) {
			xml.append("<traffic><traffic_status>").append(status).append("</traffic_status><speed>").append(speed)
					.append("</speed><traveltime>").append(traveltime).append("</traveltime></traffic>");
		}
		xml.append("</trafficlist></segment>");
	}

	/** A point after the previous one, as the polyline encoding writes it. */
	private static void encode(StringBuilder out, long lat, long lng, long lastLat, long lastLng) {
		for (long value : new long[] { lat - lastLat, lng - lastLng }) {
			long v = value < 0 ? ~(value << 1) : value << 1;
			while (v >= 0x20) {
				out.append((char) ((0x20 | (v & 0x1f)) + 63));
				v >>= 5;
			}
			out.append((char) (v + 63));
		}
	}

	private static String text(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
