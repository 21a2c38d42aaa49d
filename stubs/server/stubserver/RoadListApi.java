/*
 * Part of the servers' stand-in: the traffic cloud's list of a city's roads, crossings and areas
 * (/tc/meta/fcdroad_list.service), which the app keeps in its database for the road search. The
 * version is the city's meta_version, the one check_version.service reports as
 * fcdroad_list_version; each entry is computed from the data file's road: its box and centre
 * from its points, its description from the names at its ends.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

class RoadListApi {

	static void register(final TrafficCloudStub stub) {
		stub.route("/tc/meta/fcdroad_list.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				JSONObject city = call.city();
				if (city == null) {
					call.header("ResultCode", "404");
					call.send(404, "application/json; charset=utf-8", new JSONObject()
							.put("msg", "no city " + call.param("cityid")).toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
				JSONArray roads = city.getJSONArray("roads");
				JSONArray list = new JSONArray();
				for (int i = 0; i < roads.length(); i++) {
					list.put(entry(roads.getJSONObject(i)));
				}
				call.json(new JSONObject().put("version", city.getLong("meta_version")).put("road", list));
			}
		});
	}

	/** One road of the list, in the fields MetaDataEntity reads. */
	static JSONObject entry(JSONObject road) throws Exception {
		JSONArray points = road.getJSONArray("points");
		double minLng = 180, minLat = 90, maxLng = -180, maxLat = -90;
		for (int i = 0; i < points.length(); i++) {
			minLng = Math.min(minLng, points.getJSONArray(i).getDouble(0));
			maxLng = Math.max(maxLng, points.getJSONArray(i).getDouble(0));
			minLat = Math.min(minLat, points.getJSONArray(i).getDouble(1));
			maxLat = Math.max(maxLat, points.getJSONArray(i).getDouble(1));
		}
		JSONArray names = road.getJSONArray("names");
		String first = names.optString(0), last = names.optString(names.length() - 1);
		return new JSONObject().put("id", road.getString("id")).put("name", road.getString("name"))
				.put("name_py", road.getString("name_py")).put("roadType", road.getString("roadType"))
				.put("roadClass", road.getString("roadClass")).put("direction", road.optString("direction"))
				.put("box", minLng + "," + minLat + "," + maxLng + "," + maxLat)
				.put("centerxy", (minLng + maxLng) / 2 + "," + (minLat + maxLat) / 2)
				.put("description", first.equals(last) ? first : first + "至" + last);
	}
}
