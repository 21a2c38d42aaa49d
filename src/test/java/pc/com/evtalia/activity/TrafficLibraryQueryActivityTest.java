package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.decor;
import static pc.com.evtalia.activity.TestApp.screenText;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.entities.TrafflcLibraryEntity;

import net.duohuo.dhroid.ioc.IocContainer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

import pc.trafficmap.bean.ISettingPerference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class TrafficLibraryQueryActivityTest {

	static final String ALL = "C\n长安街\nE\n二环路\nJ\n京藏高速\nX\n西单商业区\nZ\n中关村大街\n";

	@Test
	public void theFavouritesAddButtonListsTheCitysRoadsAndAreas() throws Exception {
		TrafficLibraryQueryActivity search = fromFavourites(mainScreen("北京"));
		assertTrue(shows(search, ALL));
		TestApp.snapshot("traffic-library", decor(search));
		View ruler = search.findViewById(R.id.alphabet_ruler);
		assertEquals("A\nB\nC\nD\nE\nF\nG\nH\nI\nJ\nK\nL\nM\nN\nO\nP\nQ\nR\nS\nT\nU\nV\nW\nX\nY\nZ\n", screenText(ruler));
		assertTrue(withText(ruler, "Z").getHeight() > 0);
		assertTrue(TestApp.server().calls.contains("/tc/meta/fcdroad_list.service"));

		withText(decor(search), "区域").performClick();
		assertTrue(shows(search, "X\n西单商业区\n"));
		withText(decor(search), "主干道").performClick();
		assertTrue(shows(search, "C\n长安街\nE\n二环路\nJ\n京藏高速\nZ\n中关村大街\n"));
		((EditText) search.findViewById(R.id.edit_search)).setText("jing");
		assertTrue(shows(search, "J\n京藏高速\n"));
		((EditText) search.findViewById(R.id.edit_search)).setText("");
		withText(decor(search), "全部").performClick();
		((EditText) search.findViewById(R.id.edit_search)).setText("西单");
		assertTrue(shows(search, "X\n西单商业区\n"));

		withText(decor(search), "西单商业区").performClick();
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(GraphicsTrafficActivity.class.getName(), detail.getComponent().getClassName());
		TrafflcLibraryEntity entry = detail.getParcelableExtra("data");
		assertEquals("1101006", entry.code);
		assertEquals("110100", entry.cityCode);
		assertTrue(entry.isGraphic());
	}

	@Test
	public void aNewerVersionOfTheCitysRoadsIsTippedAndReplacesTheStoredOnes() throws Exception {
		TrafficMapActivity main = mainScreen("北京");
		assertEquals(View.GONE, main.findViewById(R.id.updateTips).getVisibility());
		assertTrue(shows(fromFavourites(main), ALL));
		int downloads = downloads();
		assertTrue(shows(fromFavourites(main), ALL));
		assertEquals(downloads, downloads());

		JSONObject city = TestApp.server().city("110100");
		city.put("meta_version", 6);
		try {
			final TrafficMapActivity next = Robolectric.buildActivity(TrafficMapActivity.class).setup().get();
			final TextView tip = (TextView) next.findViewById(R.id.updateTips);
			assertTrue(waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return tip.isShown();
				}
			}));
			assertEquals("本市道路数据有更新，点击此处更新", tip.getText().toString());
			layout();
			TestApp.snapshot("main-update-tip", decor(next));

			tip.performClick();
			assertTrue(shows(open(shadowOf(next).getNextStartedActivity()), ALL));
			assertEquals(downloads + 1, downloads());
			assertTrue(waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !tip.isShown();
				}
			}));
		} finally {
			city.put("meta_version", 5);
		}
	}

	/**
	 * The main screen as a person reaches it behind a stored licence: the city picked in the city
	 * list, then the version check of its start done.
	 */
	public static TrafficMapActivity mainScreen(String city) throws Exception {
		// The application's own activation, sent before the licence below was stored, is answered
		// first (refused), as it was before the earlier activation that left the licence.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ShadowLog.getLogsForTag("register service:").isEmpty();
			}
		}));
		TestApp.licensed(null);
		IocContainer.getShare().get(ISettingPerference.class);
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
		final GridView grid = (GridView) cities.findViewById(R.id.listview_search);
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getChildCount() > 0;
			}
		}));
		withText(grid, city).performClick();
		final TrafficMapActivity main = Robolectric
				.buildActivity(TrafficMapActivity.class, shadowOf(cities).getNextStartedActivity()).setup().get();
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PelbevanConstact.instance(main).getCityDataLastVersion() > 0;
			}
		}));
		return main;
	}

	/** The search screen as the favourites' add button opens it. */
	static TrafficLibraryQueryActivity fromFavourites(TrafficMapActivity main) {
		main.findViewById(R.id.btn_nav_favoiter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		withText(main.favoriterFragment.getView(), "添加").performClick();
		return open(shadowOf(main).getNextStartedActivity());
	}

	static int downloads() throws Exception {
		return java.util.Collections.frequency(TestApp.server().calls, "/tc/meta/fcdroad_list.service");
	}

	static TrafficLibraryQueryActivity open(Intent intent) {
		assertEquals(TrafficLibraryQueryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TrafficLibraryQueryActivity.class, intent).setup().get();
	}

	/** Whether the list comes to show these rows, laid out as on a phone. */
	static boolean shows(final Activity search, final String rows) throws Exception {
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				layout();
				return rows.equals(screenText(search.findViewById(R.id.listview_search)));
			}
		});
	}

	/** Lets the screens' windows lay themselves out, as the next frame on a phone does. */
	static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
