/* Stand-in for dhroid's net.Response (the dhroid library is not served by any registry): the body
 * of one DhNet request, plus values a NetTask hands from doInBackground to doInUI. */
package net.duohuo.dhroid.net;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {

	private final String body;
	private final Map<String, Object> bundle = new HashMap<String, Object>();

	public Response(String body) {
		this.body = body;
	}

	/** The body as text (UTF-8). */
	public String plain() {
		return body;
	}

	/** The body as a JSON object, or null when it is not one. */
	public JSONObject jSON() {
		if (body == null) {
			return null;
		}
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}

	public void addBundle(String key, Object value) {
		synchronized (bundle) {
			bundle.put(key, value);
		}
	}

	public Object getBundle(String key) {
		synchronized (bundle) {
			return bundle.get(key);
		}
	}
}
