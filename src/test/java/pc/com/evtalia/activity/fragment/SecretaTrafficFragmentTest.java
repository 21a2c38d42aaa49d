/*
 * Robolectric tests of the secretary page. One checks the city picture row, the spoken city
 * summary, the weather and number-plate line, and the traffic time button and its refresh. One
 * checks the on-road secretary's message after four fixes along 长安街, and one that a city switch
 * turns the page and the secretary to 上海. Another checks the voice and text search buttons.
 * newestMessage polls the page's list for a row with a given text and picture. trafficTime asks
 * the test server for the pDate header. spoken scans the speech engine's log and is also used by
 * FrontFragmentTest.
 */
package pc.com.evtalia.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.MainScreen.fix;
import static pc.com.evtalia.activity.MainScreen.idle;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.Callable;

import pc.com.evtalia.activity.CityListActivity;
import pc.com.evtalia.activity.MainScreen;
import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.TestApp;
import pc.com.evtalia.activity.TrafficCloudQueryActivity;
import pc.com.evtalia.activity.TrafficLibraryQueryActivity;
import pc.com.evtalia.activity.TrafficMapActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecretaTrafficFragmentTest {

	@Test
	public void thePageShowsTheCityPictureTripTipsAndTrafficTime() throws Exception {
		// The server's time is read before the page opens as well as after, since either reading
		// may match the button.
		String before = trafficTime();
		final TrafficMapActivity main = MainScreen.open("北京").get();
		final ListView list = (ListView) main.findViewById(R.id.secretaListView);
		final TextView time = (TextView) main.findViewById(R.id.btn_traffic_time);
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait needs one row, a time other than the "--:--" placeholder, and the city
				// summary spoken.
				return list.getAdapter().getCount() == 1 && !"--:--".equals(time.getText().toString())
						&& spoken("北京：") != null;
			}
		}));

		View row = list.getAdapter().getView(0, null, list);
		ImageView picture = (ImageView) row.findViewById(R.id.image);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertEquals(480, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		// The first row is picture only, with its text hidden.
		assertEquals(View.GONE, row.findViewById(R.id.text).getVisibility());
		assertTrue(spoken("北京：").contains("长安街西单至天安门缓行，天安门至建国门拥堵"));
		assertEquals("北京：晴 -6~4℃ 北风3级\n今日限行尾号 3 和 8",
				((TextView) main.findViewById(R.id.flipper_info)).getText().toString());
		// the button shows the time of the server's pDate header (as HH:mm)
		assertTrue(before.equals(time.getText().toString()) || trafficTime().equals(time.getText().toString()));
		// a tap on it brings the page up to date
		time.performClick();
		// The refresh adds a second row to the list.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		}));
		TestApp.snapshot("secretary", main.getWindow().getDecorView());
	}

	@Test
	public void theOnRoadSecretaryListsAndReadsTheTrafficNearTheDriver() throws Exception {
		Intent start = MainScreen.pickCity("北京");
		MainScreen.bindSecretaryService();
		TrafficMapActivity main = Robolectric.buildActivity(TrafficMapActivity.class, start).setup().get();
		// (earlier tests may have asked it too)
		int asked = Collections.frequency(TestApp.server().calls, "/tc/traffic/onRoadSecretary.service");
		// driving east on 长安街 towards 天安门, a fix every 5 s
		fix(116.383, 39.9075);
		idle(5);
		fix(116.386, 39.9075);
		idle(5);
		fix(116.389, 39.9075);
		idle(5);
		// Three fixes are not yet enough to ask the on-road secretary; the fourth fix, followed by
		// 20 s, leads to the message.
		assertEquals(asked, Collections.frequency(TestApp.server().calls, "/tc/traffic/onRoadSecretary.service"));
		fix(116.392, 39.9075);
		idle(20);

		final String expected = "长安街天安门段临时交通管制\n附近2段道路，缓行1段，拥堵1段\n长安街西单至天安门缓行\n长安街天安门至建国门拥堵\n";
		View row = newestMessage(main, expected);
		assertTrue(((TextView) row.findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(spoken("长安街天安门段"));
			}
		}));
		// The tip is dismissed so the snapshot shows the list.
		main.findViewById(R.id.tipsImageView).performClick();
		TestApp.snapshot("secretary-on-road", main.getWindow().getDecorView());
	}

	@Test
	public void afterACitySwitchThePageAndTheSecretaryTurnToTheNewCity() throws Exception {
		Intent start = MainScreen.pickCity("北京");
		MainScreen.bindSecretaryService();
		TrafficMapActivity main = Robolectric.buildActivity(TrafficMapActivity.class, start).setup().get();
		main.findViewById(R.id.btn_nav_more).performClick();
		idle(0);
		withText(main.getWindow().getDecorView(), "切换城市").performClick();
		final CityListActivity cities = Robolectric
				.buildActivity(CityListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Here the wait's result is not asserted; the click below needs 上海 to be on screen.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((GridView) cities.findViewById(R.id.listview_search)).getChildCount() > 0;
			}
		});
		withText(cities.getWindow().getDecorView(), "上海").performClick();
		// Main receives the request intent with R.id.btn_nav_map as the result code and no data.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, R.id.btn_nav_map, null);
		idle(0);
		// After the switch the main fragment shows, and the map is centred on 上海's longitude
		// 121.473.
		assertTrue(MainScreen.fragment(main.getSupportFragmentManager(), MainFragment.class).isVisible());
		assertEquals(121.473, ((MapView) main.findViewById(R.id.mapEngine)).getMap().getMapStatus().target.longitude, 1e-9);

		// driving east on 延安高架路 towards 华山路
		fix(121.416, 31.2139);
		idle(5);
		fix(121.420, 31.2149);
		idle(5);
		fix(121.424, 31.2160);
		idle(5);
		fix(121.428, 31.2175);
		idle(20);
		newestMessage(main, "延安高架路华山路匝道封闭施工\n附近2段道路，缓行1段，拥堵1段\n延安高架路虹桥路至华山路缓行\n延安高架路华山路至延安东路拥堵\n");
		// The weather line now begins with 上海's forecast.
		assertTrue(((TextView) main.findViewById(R.id.flipper_info)).getText().toString().startsWith("上海：小雨"));
	}

	/**
	 * The newest row of the page's list that shows this message and its picture, once there is one
	 * (the city's picture may come in after it).
	 */
	static View newestMessage(TrafficMapActivity main, final String message) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.secretaListView);
		// A one-element array lets the anonymous Callable hand back the row it found.
		final View[] found = new View[1];
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The scan runs from the last row down, so the newest match wins. A row counts
				// only once its image has a drawable, since the picture may arrive after the text.
				for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
					View row = list.getAdapter().getView(i, null, list);
					if (message.equals(((TextView) row.findViewById(R.id.text)).getText().toString())
							&& ((ImageView) row.findViewById(R.id.image)).getDrawable() != null) {
						found[0] = row;
						return true;
					}
				}
				return false;
			}
		}));
		return found[0];
	}

	@Test
	public void theSearchButtonsOpenTheVoiceAndTextQueries() throws Exception {
		TrafficMapActivity main = MainScreen.open("北京").get();

		main.findViewById(R.id.btnSearchVoice).performClick();
		// Each button starts its query activity, read back in turn from the shadow's queue of
		// started intents.
		assertEquals(TrafficCloudQueryActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btnSearchText).performClick();
		assertEquals(TrafficLibraryQueryActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The time of the server's traffic as HH:mm. */
	static String trafficTime() throws Exception {
		HttpURLConnection server = (HttpURLConnection) new URL(
				"http://" + TestApp.server().address() + "/tc/traffic/traffic_time.service").openConnection();
		// The header is read on a plain connection to the traffic time service.
		String pDate = server.getHeaderField("pDate");
		server.disconnect();
		// Characters 11 to 15 of the header are kept as the HH:mm that the button shows; a header
		// shorter than 16 characters would throw.
		return pDate.substring(11, 16);
	}

	/** The newest text the speech engine was given that starts with this, or null. */
	public static String spoken(String start) {
		String found = null;
		// Later log lines overwrite found, so the result is the newest match. It is null when
		// nothing matched.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
			if (item.msg.startsWith("speak (no sound): " + start)) {
				// The prefix is stripped, so the result begins with start.
				found = item.msg.substring("speak (no sound): ".length());
			}
		}
		return found;
	}
}
