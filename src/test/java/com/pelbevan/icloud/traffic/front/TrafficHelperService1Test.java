/*
 * Robolectric test that TrafficHelperService1 form-encodes the location, so a server decoding the
 * body gets the Base64 text back unchanged.
 */
package com.pelbevan.icloud.traffic.front;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import pc.com.evtalia.activity.TestApp;

@RunWith(RobolectricTestRunner.class)
public class TrafficHelperService1Test {

	@Test
	public void theFormBodyGivesTheServerTheBase64LocationUnchanged() throws Exception {
		TestApp.licensed("110100");
		TrafficHelperService1 service = Robolectric.buildService(TrafficHelperService1.class).create().get();

		// The sample holds +, / and =, which form decoding would change if they were sent raw; for
		// example, + would come back as a space.
		String body = service.trafficParamsStr("AQID+/8=");

		// read as a server reads a form body
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			// Splitting at the first = only keeps a value whole even when it contains =.
			String[] kv = pair.split("=", 2);
			form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		assertEquals("AQID+/8=", form.get("location"));
		assertEquals("110100", form.get("cityid"));
	}
}
