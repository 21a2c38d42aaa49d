/*
 * Robolectric test that RoadNameFactory places a road name beside the point it belongs to: the
 * middle of a normal name's three points, and the last of an end name's two points.
 */
package com.pelbevan.icloud.drawer_v2;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RoadNameFactoryTest {

	@Test
	public void eachNameStandsBesideItsOwnPoint() {
		RoadNameFactory factory = RoadNameFactory.factory();
		RoadNodeNameProperty middle = new RoadNodeNameProperty();
		middle.type = RoadNodeNameProperty.RoadNodeNameType.NORMALNAME;
		middle.coords = Arrays.asList(new PointF(0, 0), new PointF(100, 0), new PointF(200, 0));
		RoadNodeNameProperty end = new RoadNodeNameProperty();
		end.type = RoadNodeNameProperty.RoadNodeNameType.ENDNAME;
		end.coords = Arrays.asList(new PointF(100, 0), new PointF(200, 0));

		// Both positions keep the x of their point and move from y 0 to y 6 when the second
		// argument is 3.
		assertEquals(new PointF(100, 6), factory.getPostionOfName(middle, 3));
		assertEquals(new PointF(200, 6), factory.getPostionOfName(end, 3));
	}
}
