/*
 * Robolectric tests of the map page. The first test opens 上海 and checks the map's centre and zoom.
 * It waits until at least four tiles from the test server have loaded, then looks for the jammed
 * road's red in a drawing of the map. The second test installs PlaceGeocoder so the geocoder names
 * a chosen locality for any position. It then drives in 北京 and in 上海 and checks when the map
 * follows the position. It also checks when the 您现在不在所选城市内 prompt shows and what 留在这里, 我的位置 and 切换
 * do.
 */
package pc.com.evtalia.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static pc.com.evtalia.activity.MainScreen.fix;
import static pc.com.evtalia.activity.MainScreen.idle;
import static pc.com.evtalia.activity.TestApp.screenText;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import pc.com.evtalia.activity.MainScreen;
import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.TestApp;
import pc.com.evtalia.activity.TrafficMapActivity;
import pc.trafficmap.activity.ui.view.MapViewViewPager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewFragmentTest {

	/** The device's geocoder: it names the place the test says the phone is in. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Static, so the test sets it before the fix it should answer for; every lookup returns
		 * it.
		 */
		static String place;

		@Implementation
		protected static boolean isPresent() {
			// Reporting the geocoder as present lets the app ask it for places.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality(place);
			return Collections.singletonList(address);
		}
	}

	@Test
	public void theMapShowsTheCityWithTheServersTrafficTiles() throws Exception {
		TrafficMapActivity main = MainScreen.open("上海").get();
		final MapView map = (MapView) main.findViewById(R.id.mapEngine);
		((MapViewViewPager) main.findViewById(R.id.contentViewPagers)).setCurrentItem(1);
		MapStatus status = map.getMap().getMapStatus();
		// The centre is compared to 1e-9 and the zoom exactly.
		assertEquals(31.230, status.target.latitude, 1e-9);
		assertEquals(121.473, status.target.longitude, 1e-9);
		assertEquals(14f, status.zoom, 0f);

		// the tile layer is added 0.1 s after the map
		idle(1);
		// Only tiles fetched from the test server's TrafficTile path count.
		final String tiles = "http://" + TestApp.server().address() + "/TrafficTile?";
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int loaded = 0;
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TileOverlay")) {
					// A log line counts when it starts with the tile URL and ends with the "-> 200
					// 256x256" marker.
					loaded += item.msg.startsWith(tiles) && item.msg.endsWith("-> 200 256x256") ? 1 : 0;
				}
				return loaded >= 4;
			}
		}));
		// 南京路商圈 runs through the centre, jammed: its red shows on the map
		Bitmap shown = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(shown));
		int jammed = 0;
		// Every second pixel in both directions is sampled, a quarter of the map. A sample is
		// jammed when red is above 200 and green and blue are below 60, and more than 20 such
		// samples are needed.
		for (int y = 0; y < shown.getHeight(); y += 2) {
			for (int x = 0; x < shown.getWidth(); x += 2) {
				int pixel = shown.getPixel(x, y);
				jammed += Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60 ? 1 : 0;
			}
		}
		assertTrue(jammed > 20);
		TestApp.snapshot("map", main.getWindow().getDecorView());
	}

	@Test
	@Config(shadows = PlaceGeocoder.class)
	public void myPositionMovesTheMapAndAnotherCityAsksToSwitch() throws Exception {
		Intent start = MainScreen.pickCity("北京");
		MainScreen.bindSecretaryService();
		TrafficMapActivity main = Robolectric.buildActivity(TrafficMapActivity.class, start).setup().get();
		MapViewViewPager pager = (MapViewViewPager) main.findViewById(R.id.contentViewPagers);
		MapView map = (MapView) main.findViewById(R.id.mapEngine);

		// The geocoder names the chosen city here, so no prompt is expected.
		PlaceGeocoder.place = "北京市";
		fix(116.380, 39.990);
		idle(5);
		assertEquals(39.990, map.getMap().getMapStatus().target.latitude, 1e-9);
		pager.setCurrentItem(1);
		idle(1);
		// Either no dialog has been made or the latest one is not showing.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		withText(main.getWindow().getDecorView(), "← 返回秘书").performClick();
		// The 返回秘书 link returns the pager to page 0.
		assertEquals(0, pager.getCurrentItem());

		PlaceGeocoder.place = "上海市";
		fix(121.470, 31.235);
		idle(5);
		// The map still follows the position in another city.
		assertEquals(121.470, map.getMap().getMapStatus().target.longitude, 1e-9);
		pager.setCurrentItem(1);
		idle(1);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertTrue(screenText(prompt.getWindow().getDecorView()).contains("您现在不在所选城市内"));
		TestApp.snapshot("map-other-city", main.getWindow().getDecorView(), prompt.getWindow().getDecorView());
		withText(prompt.getWindow().getDecorView(), "留在这里").performClick();
		assertFalse(prompt.isShowing());
		// staying: the map no longer follows the position
		fix(121.480, 31.240);
		idle(5);
		// After 留在这里 the later fix at 121.480 no longer moves the map.
		assertEquals(121.470, map.getMap().getMapStatus().target.longitude, 1e-9);
		// 我的位置 recentres the map on the latest fix.
		withText(main.getWindow().getDecorView(), "我的位置").performClick();
		idle(5);
		assertEquals(121.480, map.getMap().getMapStatus().target.longitude, 1e-9);

		// the map dragged away, 切换 brings it back to my position at its zoom
		float zoom = map.getMap().getMapStatus().zoom;
		// The three events drag the map from (100, 100) to (200, 200).
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 200, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 200, 0));
		assertNotEquals(121.480, map.getMap().getMapStatus().target.longitude, 1e-9);
		// Leaving page 1 and coming back shows the prompt again, because the position is still
		// outside the chosen city.
		pager.setCurrentItem(0);
		pager.setCurrentItem(1);
		idle(1);
		assertTrue(prompt.isShowing());
		withText(prompt.getWindow().getDecorView(), "切换").performClick();
		// 切换 recentres the map on the last fix, 121.480, 31.240, and keeps the zoom it had.
		assertEquals(121.480, map.getMap().getMapStatus().target.longitude, 1e-9);
		assertEquals(31.240, map.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(zoom, map.getMap().getMapStatus().zoom, 0f);
	}
}
