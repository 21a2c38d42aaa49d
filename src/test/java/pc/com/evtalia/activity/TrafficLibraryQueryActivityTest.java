/*
 * Tests the road and area search list reached from the favourites tab or from the main screen's
 * update tip. Rows are compared as text rebuilt from every adapter position, so off-screen rows
 * count as well. Further checks cover the letter ruler, the type tabs, the search field, the tip,
 * and that the city's road list is downloaded once per version. The server's download count is
 * cumulative across tests, so it is compared only before and after a step. The one test that
 * raises the server's meta_version restores it in finally.
 */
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.meta.MetaDataUpdateClient;
import com.pelbevan.icloud.traffic.meta.entities.TrafflcLibraryEntity;

import net.duohuo.dhroid.ioc.IocContainer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import pc.trafficmap.bean.ISettingPerference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficLibraryQueryActivityTest {

	/**
	 * All rows for city 110100 in screenText form: each letter header is followed by its entries.
	 */
	static final String ALL = "C\n长安街\nE\n二环路\nJ\n京藏高速\nX\n西单商业区\nZ\n中关村大街\n";

	@Test
	public void theFavouritesAddButtonListsTheCitysRoadsAndAreas() throws Exception {
		TrafficLibraryQueryActivity search = fromFavourites(mainScreen("北京"));
		assertTrue(shows(search, ALL));
		// The ruler lists all 26 letters, including those that start no entry.
		assertEquals("A\nB\nC\nD\nE\nF\nG\nH\nI\nJ\nK\nL\nM\nN\nO\nP\nQ\nR\nS\nT\nU\nV\nW\nX\nY\nZ\n",
				screenText(search.findViewById(R.id.alphabet_ruler)));
		assertTrue(TestApp.server().calls.contains("/tc/meta/fcdroad_list.service"));
		// touching a letter on the ruler brings its row to the top; a letter with no road leaves it
		layout();
		touch(search, "E");
		ListView list = (ListView) search.findViewById(R.id.listview_search);
		// The first child on screen is the E header once the list has scrolled.
		assertEquals("E\n", screenText(list.getChildAt(0)));
		touch(search, "W");
		assertEquals("E\n", screenText(list.getChildAt(0)));

		// The tab with text 区域 leaves only the one entry under X, and 主干道 leaves the other four.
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

		// The row click starts GraphicsTrafficActivity, with the entry parcelled under the key
		// data.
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
		// The tip stays hidden while the stored version matches the server's.
		assertEquals(View.GONE, main.findViewById(R.id.updateTips).getVisibility());
		assertTrue(shows(fromFavourites(main), ALL));
		int downloads = downloads();
		assertTrue(shows(fromFavourites(main), ALL));
		// A second open with the same version adds no download.
		assertEquals(downloads, downloads());

		JSONObject city = TestApp.server().city("110100");
		// The finally block puts back 5, so this test assumes the server starts at 5.
		city.put("meta_version", 6);
		try {
			// A fresh main screen runs the version check against the raised version and shows the
			// road tip.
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
			// Following the tip downloads the list exactly once more, and the tip then hides.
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

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void theRulersLettersTakeTheirPlaceOnAPhoneSizedScreen() throws Exception {
		TestApp.licensed("110100");
		IocContainer.getShare().get(ISettingPerference.class);
		// the version check the main screen's start runs
		new MetaDataUpdateClient(RuntimeEnvironment.getApplication()).start();
		// The search screen is opened only after the stored city data version is known, that is,
		// above 0.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PelbevanConstact.instance(RuntimeEnvironment.getApplication()).getCityDataLastVersion() > 0;
			}
		}));
		TrafficLibraryQueryActivity search = open(new Intent(RuntimeEnvironment.getApplication(),
				TrafficLibraryQueryActivity.class));
		assertTrue(shows(search, ALL));
		layout();

		View ruler = search.findViewById(R.id.alphabet_ruler);
		// Every letter fits: A has a height, and Z ends within the ruler's own height.
		assertTrue(withText(ruler, "A").getHeight() > 0 && withText(ruler, "Z").getBottom() <= ruler.getHeight());
		TestApp.snapshot("traffic-library", decor(search));
	}

	/** The main screen behind a stored licence and the picked city, its version check done. */
	public static TrafficMapActivity mainScreen(String city) throws Exception {
		// The wait ends when the main screen's version check has stored a version above 0.
		final TrafficMapActivity main = MainScreen.open(city).get();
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
		// Idling lets the tab's fragment transaction run, so its view exists before the 添加 button
		// is looked up in it.
		shadowOf(Looper.getMainLooper()).idle();
		withText(main.favoriterFragment.getView(), "添加").performClick();
		return open(shadowOf(main).getNextStartedActivity());
	}

	static void touch(Activity search, String letter) {
		View view = withText(search.findViewById(R.id.alphabet_ruler), letter);
		((View) view.getParent()).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, view.getTop() + view.getHeight() / 2, 0));
		layout();
	}

	static int downloads() throws Exception {
		// Counts every road-list request since the server started, over all tests in the run.
		return Collections.frequency(TestApp.server().calls, "/tc/meta/fcdroad_list.service");
	}

	static TrafficLibraryQueryActivity open(Intent intent) {
		// Fails early if the intent targets another screen.
		assertEquals(TrafficLibraryQueryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TrafficLibraryQueryActivity.class, intent).setup().get();
	}

	/** Whether the list comes to hold these rows, as a person scrolls through them. */
	static boolean shows(final Activity search, final String rows) throws Exception {
		// Every row is built through getView with no recycled view, so the match covers the whole
		// list and not just what is laid out. The match is exact string equality.
		final ListView list = (ListView) search.findViewById(R.id.listview_search);
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				StringBuilder text = new StringBuilder();
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					text.append(screenText(list.getAdapter().getView(i, null, list)));
				}
				return rows.equals(text.toString());
			}
		});
	}

	/** Lets the screens' windows lay themselves out, as the next frame on a phone does. */
	static void layout() {
		// Advancing the main looper's clock by 50 ms also runs tasks posted with a short delay,
		// not only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
