/*
 * Drives the traffic detail screen under Robolectric with native graphics. The screen is reached
 * from a road in the favourites search list, from a favourite on the main screen, or from an
 * intent the test builds. Each test opens GraphicsTrafficActivity through open, waits for the
 * picture layout with shown, then reads texts with text and pixels with picture. The first two
 * tests also follow the favourite button into the main screen's grid and the search list's marks,
 * so a favourite toggled on the detail screen must show up in both. The slope test adds a road to
 * the test server's city data and removes it again in finally.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.decor;
import static pc.com.evtalia.activity.TestApp.screenText;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;
import static pc.com.evtalia.activity.TrafficCloudQueryActivityTest.has;
import static pc.com.evtalia.activity.TrafficLibraryQueryActivityTest.layout;
import static pc.com.evtalia.activity.TrafficLibraryQueryActivityTest.mainScreen;
import static pc.com.evtalia.activity.TrafficLibraryQueryActivityTest.shows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevan.icloud.traffic.meta.FaveriterClient;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import com.pelbevan.icloud.traffic.meta.entities.TrafflcLibraryEntity;

import net.duohuo.dhroid.ioc.IocContainer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import pc.trafficmap.bean.ISettingPerference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTrafficActivityTest {

	@Test
	public void aRoadOfTheListShowsItsTrafficAndItsFavouriteButtonFillsTheGrid() throws Exception {
		TrafficMapActivity main = mainScreen("北京");
		TrafficLibraryQueryActivity search = TrafficLibraryQueryActivityTest.fromFavourites(main);
		GridView grid = (GridView) main.findViewById(R.id.grd_favorite);
		// Nothing is a favourite at the start, so the grid's adapter is empty. The count of zero
		// after the road is unfavourited is measured against this.
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(shows(search, TrafficLibraryQueryActivityTest.ALL));

		withText(decor(search), "长安街").performClick();
		// open also asserts that the row's click started GraphicsTrafficActivity and not some
		// other screen.
		final GraphicsTrafficActivity detail = open(shadowOf(search).getNextStartedActivity());
		assertTrue(shown(detail.findViewById(R.id.layout_graphics)));
		assertEquals("长安街", ((TextView) detail.findViewById(R.id.txt_head_title)).getText().toString());
		assertEquals(TrafficCloudQueryActivityTest.CHANGAN, text(detail, R.id.txt_traffic_message));
		assertEquals("共有1条路况信息", text(detail, R.id.txt_traffic_normal));
		assertTrue(text(detail, R.id.btn_traffic_time).matches("\\d\\d:\\d\\d"));
		Bitmap picture = picture((ImageView) detail.findViewById(R.id.img_graphics));
		// The drawn road must hold all three traffic colours, each looked up by has: pure red,
		// pure green, and yellow (full red plus full green).
		assertTrue(has(picture, 0xFF, 0, 0) && has(picture, 0, 0xFF, 0) && has(picture, 0xFF, 0xFF, 0));
		TestApp.snapshot("graphics-traffic-road", decor(detail));

		// The same button toggles. The first click adds the road and the toast says so; the second
		// click, further down, removes it.
		detail.findViewById(R.id.imgbtn_favorites).performClick();
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		layout();
		// screenText gives one line per text, so exactly one favourite row, named after the road,
		// is shown.
		assertEquals("长安街\n", screenText(grid));
		assertTrue(has(picture((ImageView) grid.getChildAt(0).findViewById(R.id.img_favorite_item)), 0xFF, 0, 0));
		// In the search list only the favourited road's mark is enabled; a road that was never
		// added stays disabled.
		assertTrue(mark(search, "长安街").isEnabled());
		assertFalse(mark(search, "二环路").isEnabled());

		detail.findViewById(R.id.imgbtn_favorites).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		layout();
		assertEquals(0, grid.getAdapter().getCount());
		assertFalse(mark(search, "长安街").isEnabled());
	}

	@Test
	public void anAreaShowsTheServersPictureAndAFavouriteKeptBeforeItCameGetsItsThumbnail() throws Exception {
		TrafficMapActivity main = mainScreen("北京");
		main.findViewById(R.id.btn_nav_favoiter).performClick();
		// Kept as the favourite button keeps an entry whose picture has not come yet.
		new FaveriterClient(main).faverite(new TrafficLibraryResult("110100", "1101006", "西单商业区"));
		layout();
		GridView grid = (GridView) main.findViewById(R.id.grd_favorite);
		assertEquals("西单商业区\n", screenText(grid));
		ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.img_favorite_item);
		// The grid row already holds a BitmapDrawable but no bitmap, since the entry was kept with
		// no picture.
		assertNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		GraphicsTrafficActivity detail = open(shadowOf(main).getNextStartedActivity());
		assertTrue(shown(detail.findViewById(R.id.layout_graphics)));
		// The area's picture comes from the server, so the graphics service path must be among the
		// calls the server received.
		assertTrue(TestApp.server().calls.contains("/tc/traffic/graphics_traffic.service"));
		assertTrue(text(detail, R.id.txt_traffic_message).startsWith("西单商业区："));
		assertEquals("共有1条路况信息", text(detail, R.id.txt_traffic_normal));
		assertTrue(text(detail, R.id.btn_traffic_time).matches("\\d\\d:\\d\\d"));
		assertTrue(has(picture((ImageView) detail.findViewById(R.id.img_graphics)), 0xFF, 0xFF, 0));
		TestApp.snapshot("graphics-traffic-area", decor(detail));

		layout();
		// Once the detail screen has loaded the picture, the favourite's thumbnail, laid out
		// again, shows the same yellow.
		assertTrue(has(picture((ImageView) grid.getChildAt(0).findViewById(R.id.img_favorite_item)), 0xFF, 0xFF, 0));
	}

	@Test
	public void anEntryTheServerDoesNotKnowHasNoTraffic() throws Exception {
		TestApp.licensed("110100");
		// The returned value is not kept; the lookup is made before the detail screen opens, as in
		// the slope test.
		IocContainer.getShare().get(ISettingPerference.class);
		final GraphicsTrafficActivity detail = open(new Intent(RuntimeEnvironment.getApplication(),
				GraphicsTrafficActivity.class).putExtra("data", new TrafflcLibraryEntity("110100", "1109999", "旧路", 1)));

		// The no-traffic text arrives asynchronously, so it is polled for, and the assertion fails
		// if waitFor gives up.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "暂无路况信息".equals(text(detail, R.id.txt_traffic_normal));
			}
		}));
		// With no traffic the picture layout is hidden entirely, as GONE rather than INVISIBLE.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_graphics).getVisibility());
	}

	@Test
	public void aStraightRoadAtAShallowSlopeShowsEachStretchInItsOwnState() throws Exception {
		TestApp.licensed("110100");
		IocContainer.getShare().get(ISettingPerference.class);
		JSONArray roads = TestApp.server().city("110100").getJSONArray("roads");
		// Latitude rises by 0.001 for each 0.015 of longitude, so both stretches are equally long
		// and nearly flat. The traffic entries give the first stretch 堵 and the second 缓.
		roads.put(new JSONObject("{id:'1109998',name:'斜街',name_py:'xiejie',roadType:'A',names:['甲','乙','丙'],"
				+ "points:[[116.200,39.840],[116.215,39.841],[116.230,39.842]],traffic:['堵','缓']}"));
		try {
			GraphicsTrafficActivity detail = open(new Intent(RuntimeEnvironment.getApplication(),
					GraphicsTrafficActivity.class).putExtra("data", new TrafflcLibraryEntity("110100", "1109998", "斜街", 1)));
			assertTrue(shown(detail.findViewById(R.id.layout_graphics)));
			Bitmap picture = picture((ImageView) detail.findViewById(R.id.img_graphics));
			int red = 0, yellow = 0;
			// Only exact opaque red and yellow pixels are counted, so blended edge pixels count as
			// neither. With 100 yellow pixels, red may reach at most 119.
			for (int x = 0; x < picture.getWidth(); x++) {
				for (int y = 0; y < picture.getHeight(); y++) {
					red += picture.getPixel(x, y) == 0xFFFF0000 ? 1 : 0;
					yellow += picture.getPixel(x, y) == 0xFFFFFF00 ? 1 : 0;
				}
			}
			// the jammed and the slow stretch are of one length
			assertTrue(red + " red, " + yellow + " yellow", yellow > 0 && red < yellow * 1.2);
		} finally {
			// Removes the road appended above even when an assertion failed, so later tests see
			// the city's original roads.
			roads.remove(roads.length() - 1);
		}
	}

	static GraphicsTrafficActivity open(Intent intent) {
		assertEquals(GraphicsTrafficActivity.class.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views can be found at once.
		return Robolectric.buildActivity(GraphicsTrafficActivity.class, intent).setup().get();
	}

	/**
	 * Polls the view until it turns VISIBLE and returns waitFor's answer instead of asserting, so
	 * each caller asserts it.
	 */
	static boolean shown(final View view) throws Exception {
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Bitmap picture(ImageView image) {
		// A missing drawable counts as a missing bitmap. The assertion then fails the test, so
		// callers never receive null.
		Bitmap bitmap = image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertNotNull(bitmap);
		return bitmap;
	}

	/** The favourite mark of the search list's row with this name. */
	static View mark(Activity search, String name) {
		// The row is the parent of the view that carries the name, and its tvStatus child is the
		// mark. withText must find the name inside listview_search.
		View row = (View) withText(search.findViewById(R.id.listview_search), name).getParent();
		return row.findViewById(R.id.tvStatus);
	}
}
