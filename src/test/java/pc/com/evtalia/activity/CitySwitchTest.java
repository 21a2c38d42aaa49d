/*
 * Robolectric test of switching city from the more tab. The city list is opened for result, and
 * the tap on 上海 stores its code and name in PelbevanConstact and finishes the list. Once the
 * result is handed back, the main screen returns to the map tab, which has moved to the new city's
 * centre.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;

import android.os.Looper;
import android.widget.GridView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CitySwitchTest {

	@Test
	public void thePickedCityReachesTheTabsAndTheMapShowsAgain() throws Exception {
		MoreTab tab = new MoreTab("北京");
		tab.press(R.id.btn_menumore_citychange);
		ShadowActivity.IntentForResult request = shadowOf(tab.main).getNextStartedActivityForResult();
		assertEquals(TrafficMapActivity.SWITCHCITY_CODE, request.requestCode);

		final CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, request.intent).setup().get();
		// The grid may still be empty right after setup, so the test waits until both cities are
		// laid out before tapping one.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((GridView) cities.findViewById(R.id.listview_search)).getChildCount() == 2;
			}
		}));
		withText(cities.getWindow().getDecorView(), "上海").performClick();
		assertTrue(cities.isFinishing());
		assertEquals("310100", PelbevanConstact.instance(cities).getCityCode());
		assertEquals("上海", PelbevanConstact.instance(cities).getCityName());

		// Delivering the result with the original request intent and then idling the main looper
		// lets any work posted while handling the result run before the checks.
		shadowOf(tab.main).receiveResult(request.intent, shadowOf(cities).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(tab.main.trafficMapFragment, tab.main.currentFragment);
		assertTrue(tab.main.trafficMapFragment.isVisible());
		assertFalse(tab.main.menuFragment.isVisible());
		// The map navigation button is expected to be disabled while the map tab is the one shown.
		assertFalse(tab.main.findViewById(R.id.btn_nav_map).isEnabled());
		// the map tab heard the city change and went to the new city's centre
		MapStatus map = ((MapView) tab.main.trafficMapFragment.getView().findViewById(R.id.mapEngine)).getMap()
				.getMapStatus();
		assertEquals(31.230, map.target.latitude, 1e-6);
		assertEquals(121.473, map.target.longitude, 1e-6);
	}
}
