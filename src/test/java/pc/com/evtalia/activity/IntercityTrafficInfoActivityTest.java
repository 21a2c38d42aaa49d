/*
 * Checks the drawing in IntercityTrafficInfoActivity, opened from a row of segment 北京-廊坊 of
 * G1-京哈高速 in the main screen's highway tab. open walks that path, builds the activity from the
 * intent the row click fired, and waits until its drawing shows red. colours then renders the view
 * into a bitmap and reports which exact traffic colours it holds. The fixed w480dp-h800dp screen
 * gives the view a size to draw at.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;
import static pc.com.evtalia.activity.fragment.InteCityrHighwayFragmentTest.highwayTab;
import static pc.com.evtalia.activity.fragment.InteCityrHighwayFragmentTest.openHighwayTab;
import static pc.com.evtalia.activity.fragment.InteCityrHighwayFragmentTest.openSegment;
import static pc.com.evtalia.activity.fragment.InteCityrHighwayFragmentTest.row;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class IntercityTrafficInfoActivityTest {

	@Test
	public void aSegmentsWholeTrafficIsDrawnUnderItsTitleAndTime() throws Exception {
		// The whole-traffic row draws both directions' stretches, so all three colours appear.
		IntercityTrafficInfoActivity info = open("查看全部路况");
		TestApp.snapshot("highway-traffic", TestApp.decor(info));
		// 四惠-通州-廊坊: froad 畅 then 堵, rroad 缓 then 畅
		assertEquals("RYG", colours(info.findViewById(R.id.highway_info_view)));
		assertEquals("G1-北京-廊坊", ((TextView) info.findViewById(R.id.txt_head_title)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.txt_head_time)).getText().toString().matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void aJamAloneIsDrawnUnderItsSegmentsTitleAndTime() throws Exception {
		IntercityTrafficInfoActivity info = open("通州-廊坊");
		// The single jammed stretch 通州-廊坊 yields red only; yellow and green must be absent.
		assertEquals("R", colours(info.findViewById(R.id.highway_info_view)));
		assertEquals("G1-北京-廊坊", ((TextView) info.findViewById(R.id.txt_head_title)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.txt_head_time)).getText().toString().matches("\\d\\d:\\d\\d"));
	}

	/** Opens the row of segment G1 北京-廊坊 with this text in the highway tab and waits for the drawing. */
	private static IntercityTrafficInfoActivity open(String text) throws Exception {
		TrafficMapActivity main = openHighwayTab();
		ExpandableListView list = (ExpandableListView) highwayTab(main).findViewById(R.id.listview);
		openSegment(list, "G1-京哈高速", "北京-廊坊");
		row(withText(list, text)).performClick();
		IntercityTrafficInfoActivity info = Robolectric
				.buildActivity(IntercityTrafficInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final View drawing = info.findViewById(R.id.highway_info_view);
		// Both tests expect red, so waiting for red also waits for the drawing to finish. A
		// drawing that never turns red makes waitFor return false and the assertion fail.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return colours(drawing).contains("R");
			}
		}));
		return info;
	}

	/** Which traffic colours the view shows: R(ed), Y(ellow), G(reen). */
	private static String colours(View view) {
		// Before layout the width is 0 and no bitmap can be made at that size. Returning an empty
		// string keeps open's wait polling.
		if (view.getWidth() == 0) {
			return "";
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// draw renders the view and its children into the bitmap, independent of what is on
		// screen.
		view.draw(new Canvas(bitmap));
		boolean red = false, yellow = false, green = false;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int c = bitmap.getPixel(x, y);
				// Only exact matches count, so blended edge pixels are ignored.
				red |= c == Color.RED;
				yellow |= c == Color.YELLOW;
				green |= c == Color.GREEN;
			}
		}
		// The letters always come in the order R, Y, G, whatever their pixel counts. For example,
		// a view with green and red but no yellow gives "RG".
		return (red ? "R" : "") + (yellow ? "Y" : "") + (green ? "G" : "");
	}
}
