/*
 * Stand-in for the notification provider (/sp/provider/getNotifications.service): the pushed
 * notices of the cities whose code begins with the cityCode asked for (the app sends the first
 * four characters of its city's code), from each city's "notifications" in the data file, as the
 * pushList XML the app's NotificationEventParse reads.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class NotificationApi {

	private static final String[] FIELDS = { "type", "title", "desc", "lon", "lat", "url" };

	static void register(final TrafficCloudStub stub) {
		stub.route("/sp/provider/getNotifications.service", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				String code = call.param("cityCode");
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pushList>\n");
				JSONArray cities = stub.data.getJSONArray("cities");
				for (int i = 0; !code.isEmpty() && i < cities.length(); i++) {
					JSONObject city = cities.getJSONObject(i);
					JSONArray notices = city.getString("id").startsWith(code) ? city.optJSONArray("notifications") : null;
					for (int j = 0; notices != null && j < notices.length(); j++) {
						xml.append("<item>");
						for (String field : FIELDS) {
							xml.append('<').append(field).append('>').append(escape(notices.getJSONObject(j).optString(field)))
									.append("</").append(field).append('>');
						}
						xml.append("</item>\n");
					}
				}
				call.xml(xml.append("</pushList>\n").toString());
			}
		});
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
