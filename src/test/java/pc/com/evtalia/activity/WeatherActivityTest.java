/*
 * Tests the weather screen reached from the more tab. openWeather presses the weather button,
 * builds the activity the tab started, and waits for the progress dialog to close before any text
 * or icon is read. The server's call log is counted at the weather path. Comparing counts before
 * and after an open tells a fresh request from a kept answer. choose writes the current city
 * through the shared PelbevanConstact instance, so it must run before openWeather to affect that
 * open.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.screenText;
import static pc.com.evtalia.activity.TestApp.waitFor;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.MetaCitiesEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

	private static final String PATH = "/tc/weather/weather_info.service";

	/** Presses 天气 on the more tab and waits until the screen has had its answer. */
	private static WeatherActivity openWeather(MoreTab tab) throws Exception {
		tab.press(R.id.btn_menumore_weather);
		// The intent comes from the tab's main activity; setup runs create, start and resume,
		// which starts the request.
		WeatherActivity weather = Robolectric
				.buildActivity(WeatherActivity.class, shadowOf(tab.main).getNextStartedActivity()).setup().get();
		// "更新天气" shows while the server is asked
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A null latest dialog also counts as done, which covers an open where no dialog
				// was ever shown; assertTrue fails if waitFor gives up.
				return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		return weather;
	}

	private static String text(WeatherActivity weather, int id) {
		return ((TextView) weather.findViewById(id)).getText().toString();
	}

	private static int icon(WeatherActivity weather, int id) {
		// getCreatedFromResId returns the resource the drawable was built from, so the result
		// compares directly with R.drawable ids.
		return shadowOf(((ImageView) weather.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Stores this city as the current one, as a pick in the city list does. */
	private static void choose(String id, String name) {
		MetaCitiesEntity city = new MetaCitiesEntity();
		city.id = id;
		city.name = name;
		PelbevanConstact.instance(RuntimeEnvironment.getApplication()).updateCurCity(city);
	}

	private static int calls() throws Exception {
		// Each request adds one PATH entry to the server's call list, so this counts weather
		// requests of the whole test so far.
		return Collections.frequency(TestApp.server().calls, PATH);
	}

	@Test
	public void showsTodayAndTwoDaysOfTheCurrentCity() throws Exception {
		WeatherActivity weather = openWeather(new MoreTab("北京"));

		String screen = screenText(weather.getWindow().getDecorView());
		assertTrue(screen, screen.startsWith("北京 "));
		assertEquals("晴", text(weather, R.id.txt_first_weather));
		assertEquals("-6~4℃", text(weather, R.id.txt_first_temperature));
		assertEquals("洗车指数：较适宜", text(weather, R.id.txt_car_wash));
		assertEquals("穿衣指数：寒冷，建议穿羽绒服", text(weather, R.id.txt_dress));
		assertEquals("多云 -5~3℃", text(weather, R.id.txt_second_weather));
		assertEquals("小雪 -8~0℃", text(weather, R.id.txt_third_weather));
		assertEquals(R.drawable.weather_sunny, icon(weather, R.id.img_first_weather));
		// "0,1": the second code decides
		assertEquals(R.drawable.weather_mostlycloudy, icon(weather, R.id.img_second_weather));
		assertEquals(R.drawable.weather_chancesnow, icon(weather, R.id.img_third_weather));
	}

	@Test
	public void keptForTheHourAndTheCity() throws Exception {
		MoreTab tab = new MoreTab("北京");
		openWeather(tab);
		// Baseline after the first open; later counts are relative to it.
		int asked = calls();

		WeatherActivity again = openWeather(tab);
		// An unchanged count proves the second open reused the kept answer instead of asking
		// again.
		assertEquals(asked, calls());
		assertEquals("晴", text(again, R.id.txt_first_weather));

		// Switching the current city within the same hour must force a new request: asked + 1
		// below.
		choose("310100", "上海");
		WeatherActivity other = openWeather(tab);
		assertEquals(asked + 1, calls());
		assertEquals("小雨", text(other, R.id.txt_first_weather));
		assertEquals(R.drawable.weather_lightrain, icon(other, R.id.img_first_weather));
	}

	@Test
	public void aCityWithoutWeatherLeavesTheScreenAndTheStoreAsTheyWere() throws Exception {
		MoreTab tab = new MoreTab("北京");
		choose("440100", "广州");
		// The baseline is taken after the city change and before the open, so exactly one request
		// is expected.
		int asked = calls();
		WeatherActivity weather = openWeather(tab);

		assertEquals(asked + 1, calls());
		assertEquals("--", text(weather, R.id.txt_first_weather));
		assertEquals("", text(weather, R.id.txt_car_wash));
		// No "_weatherContent" key in "sp_weather" means the empty answer was not stored over what
		// was there.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("sp_weather", Context.MODE_PRIVATE)
				.contains("_weatherContent"));
	}
}
