/*
 * Robolectric tests of the front tab, which lists and reads aloud the traffic near a driving
 * position. Each test picks 北京, binds the secretary service and builds the main screen. GPS fixes
 * are then fed through MainScreen.fix, with the clock advanced by MainScreen.idle. The first test
 * drives along 长安街 and waits for a row of text and picture, its time and the tab's update time,
 * then for the same text to be spoken. The second drives far from any road and expects only the
 * update time to change. Speech is read back with SecretaTrafficFragmentTest.spoken, which scans
 * the speech engine's log.
 */
package pc.com.evtalia.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pc.com.evtalia.activity.MainScreen.fix;
import static pc.com.evtalia.activity.MainScreen.idle;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.fragment.SecretaTrafficFragmentTest.spoken;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import pc.com.evtalia.activity.MainScreen;
import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.TestApp;
import pc.com.evtalia.activity.TrafficMapActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontFragmentTest {

	@Test
	public void theFrontTabListsAndReadsTheTrafficAhead() throws Exception {
		Intent start = MainScreen.pickCity("北京");
		MainScreen.bindSecretaryService();
		final TrafficMapActivity main = Robolectric.buildActivity(TrafficMapActivity.class, start).setup().get();
		// the secretary page has read the city's traffic (a newer text would drop the welcome line)
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return spoken("北京：") != null;
			}
		}));
		// Before any fix the tab has nothing to list, so its no-traffic tip shows.
		main.findViewById(R.id.btn_nav_font).performClick();
		idle(0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.noTrafficTips).getVisibility());
		// The tab's welcome line is spoken on opening and must come before any fix.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return spoken("欢迎使用前方路况播报") != null;
			}
		}));

		// driving east on 长安街 towards 天安门, a fix every 5 s
		fix(116.383, 39.9075);
		// The longitude steps 0.003 east at a fixed latitude, 5 s between fixes.
		idle(5);
		fix(116.386, 39.9075);
		idle(5);
		fix(116.389, 39.9075);
		idle(5);
		fix(116.392, 39.9075);
		idle(20);

		// The row text has four lines: the event, a count of nearby road segments, and one line
		// per segment.
		final String expected = "长安街天安门段临时交通管制\n附近2段道路，缓行1段，拥堵1段\n长安街西单至天安门缓行\n长安街天安门至建国门拥堵\n";
		final ListView list = (ListView) main.findViewById(R.id.resultListView);
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Rows are built fresh by getView, and the wait needs the picture as well as the
				// row, since the picture may come after the text.
				return list.getAdapter().getCount() > 0 && picture(list.getAdapter().getView(0, null, list)) != null;
			}
		}));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(expected, ((TextView) row.findViewById(R.id.text)).getText().toString());
		String time = ((TextView) row.findViewById(R.id.time)).getText().toString();
		// The row time has the HH:mm:ss form, and the tab's update label repeats the same time
		// after 更新于.
		assertTrue(time.matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(480, picture(row).getWidth());
		assertEquals("更新于" + time, ((TextView) main.findViewById(R.id.updateTime)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.noTrafficTips).getVisibility());
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The speech must equal the row text in full, not just share its start.
				return expected.equals(spoken("长安街天安门段"));
			}
		}));
		TestApp.snapshot("front", main.getWindow().getDecorView());
	}

	@Test
	public void withNothingNearOnlyTheUpdateTimeChangesAndTheTipStays() throws Exception {
		Intent start = MainScreen.pickCity("北京");
		MainScreen.bindSecretaryService();
		final TrafficMapActivity main = Robolectric.buildActivity(TrafficMapActivity.class, start).setup().get();
		main.findViewById(R.id.btn_nav_font).performClick();
		idle(0);
		// driving on a field road in the south-west of the city, more than a kilometre from any road
		fix(116.250, 39.780);
		idle(5);
		fix(116.252, 39.780);
		idle(5);
		fix(116.254, 39.780);
		idle(5);
		fix(116.256, 39.780);
		idle(20);
		// A refresh with no result still stamps the update time, and that stamp is what the test
		// waits for.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) main.findViewById(R.id.updateTime)).getText().toString()
						.matches("更新于\\d\\d:\\d\\d:\\d\\d");
			}
		}));
		assertEquals(0, ((ListView) main.findViewById(R.id.resultListView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.noTrafficTips).getVisibility());
	}

	/** The picture a row of the list shows, or null. */
	static Bitmap picture(View row) {
		// The row's image drawable is cast to BitmapDrawable to reach its bitmap.
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.image)).getDrawable()).getBitmap();
	}
}
