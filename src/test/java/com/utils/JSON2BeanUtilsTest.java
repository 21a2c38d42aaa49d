/*
 * Robolectric test that JSON2BeanUtils.comperJson2Bean maps a highway traffic reply into
 * HighwayTrafficResult, turning both an array and a lone object under segment into lists and
 * filling each segment's traffic entries from the nested traffic array.
 */
package com.utils;

import static org.junit.Assert.assertEquals;

import com.pelbevan.icloud.drawer.Segment;
import com.pelbevan.icloud.traffic.highway.entities.HighwayTrafficResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSON2BeanUtilsTest {

	@Test
	public void mapsHighwayReplyIntoSegmentsWithTraffic() throws Exception {
		// "_p~iF~ps|U_ulLnnqC" encodes two points; each @BeanReflect field names its child list.
		JSONObject reply = new JSONObject("{\"timeStamp\":\"20261216143005\","
				+ "\"froad\":{\"segment\":[{\"startname\":\"A\",\"endname\":\"B\",\"coords\":\"_p~iF~ps|U_ulLnnqC\","
				+ "\"trafficlist\":{\"traffic\":[{\"traffic_status\":\"1\"},{\"traffic_status\":\"3\"}]}}]},"
				+ "\"rroad\":{\"segment\":{\"startname\":\"B\",\"endname\":\"A\",\"coords\":\"\"}}}");

		HighwayTrafficResult result = JSON2BeanUtils.comperJson2Bean(reply, HighwayTrafficResult.class);

		// The timestamp comes back reduced to hour and minute, here 14:30.
		assertEquals("14:30", result.getTimeStamp());
		assertEquals(1, result.froadList.size());
		Segment segment = result.froadList.get(0);
		assertEquals("B", segment.endname);
		// trafficlistBeans keeps the reply's order, so index 1 is the second entry, the one with
		// status 3.
		assertEquals("3", segment.trafficlistBeans.get(1).getTraffic_status());
		// getPts is read only after convertCoords has turned the coords string into points; two
		// come out, the first at latitude 3.85 and longitude -12.02.
		segment.convertCoords();
		assertEquals(2, segment.getPts().size());
		assertEquals(3.85, segment.getPts().get(0).getLatitude(), 1e-9);
		assertEquals(-12.02, segment.getPts().get(0).getLongitude(), 1e-9);
		// A lone object under the key becomes a one-element list.
		assertEquals("A", result.rroadList.get(0).endname);
	}
}
