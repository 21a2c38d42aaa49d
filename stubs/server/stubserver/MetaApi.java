/*
 * Stand-in for the traffic cloud's registration and metadata services (/tc/register, /tc/meta).
 * Registration is a licence activation: this stand-in always refuses it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class MetaApi {

	/** The code ServerRegistClient reads as a refused app key. */
	static final int KEY_REFUSED = 918;

	static void register(final TrafficCloudStub stub) {
		stub.route("/tc/register/userregister.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				call.reply(KEY_REFUSED, "application/json",
						new JSONObject().put("msg", "app_key " + call.param("app_key") + " is not activated").toString());
			}
		});
		stub.route("/tc/meta/city_list.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				JSONArray cities = stub.data.getJSONArray("cities");
				JSONArray list = new JSONArray();
				for (int i = 0; i < cities.length(); i++) {
					JSONObject city = cities.getJSONObject(i);
					list.put(new JSONObject().put("id", city.getString("id")).put("name", city.getString("name"))
							.put("name_py", city.getString("name_py")).put("services", city.getString("services"))
							.put("centerxy", city.getString("centerxy")).put("box", city.getString("box")));
				}
				call.json(new JSONObject().put("version", stub.data.getLong("version")).put("city", list));
			}
		});
		stub.route("/tc/meta/check_version.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				JSONArray cities = stub.data.getJSONArray("cities");
				JSONArray list = new JSONArray();
				for (int i = 0; i < cities.length(); i++) {
					JSONObject city = cities.getJSONObject(i);
					long version = city.getLong("meta_version");
					list.put(new JSONObject().put("id", Long.parseLong(city.getString("id")))
							.put("road_list_version", version).put("fcdroad_list_version", version)
							.put("cross_list_version", version).put("business_area_list_version", version)
							.put("tourist_list_version", version));
				}
				call.json(new JSONObject().put("city_list_version", stub.data.getLong("version")).put("city", list));
			}
		});
	}
}
