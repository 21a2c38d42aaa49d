package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevan.icloud.traffic.meta.entities.TrafflcLibraryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class GraphicsTrafficActivityTest {

	@Test
	public void aRoadOfTheListShowsItsTrafficAndItsFavouriteButtonFillsTheGrid() throws Exception {
		TrafficMapActivity main = mainScreen("北京");
		main.findViewById(R.id.btn_nav_favoiter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final GridView grid = (GridView) main.findViewById(R.id.grd_favorite);
		assertEquals(0, grid.getAdapter().getCount());
		withText(main.favoriterFragment.getView(), "添加").performClick();
		TrafficLibraryQueryActivity search = TrafficLibraryQueryActivityTest
				.open(shadowOf(main).getNextStartedActivity());
		assertTrue(shows(search, "C\n长安街\nE\n二环路\nJ\n京藏高速\nX\n西单商业区\nZ\n中关村大街\n"));

		withText(decor(search), "长安街").performClick();
		final GraphicsTrafficActivity detail = open(shadowOf(search).getNextStartedActivity());
		assertTrue(shown(detail.findViewById(R.id.layout_graphics)));
		assertEquals("长安街", ((TextView) detail.findViewById(R.id.txt_head_title)).getText().toString());
		assertEquals(TrafficCloudQueryActivityTest.CHANGAN, text(detail, R.id.txt_traffic_message));
		assertEquals("共有1条路况信息", text(detail, R.id.txt_traffic_normal));
		assertTrue(text(detail, R.id.btn_traffic_time).matches("\\d\\d:\\d\\d"));
		Bitmap picture = picture((ImageView) detail.findViewById(R.id.img_graphics));
		assertTrue(has(picture, 0xFF, 0, 0) && has(picture, 0, 0xFF, 0) && has(picture, 0xFF, 0xFF, 0));
		TestApp.snapshot("graphics-traffic-road", decor(detail));

		detail.findViewById(R.id.imgbtn_favorites).performClick();
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		layout();
		assertEquals("长安街\n", screenText(grid));
		assertTrue(has(picture((ImageView) grid.getChildAt(0).findViewById(R.id.img_favorite_item)), 0xFF, 0, 0));
		layout();
		assertTrue(mark(search, "长安街").isEnabled());
		assertFalse(mark(search, "二环路").isEnabled());

		detail.findViewById(R.id.imgbtn_favorites).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, grid.getAdapter().getCount());
		layout();
		assertFalse(mark(search, "长安街").isEnabled());
	}

	@Test
	public void anEntryTheServerDoesNotKnowHasNoTraffic() throws Exception {
		mainScreen("北京");
		final GraphicsTrafficActivity detail = open(new Intent(RuntimeEnvironment.getApplication(),
				GraphicsTrafficActivity.class).putExtra("data", new TrafflcLibraryEntity("110100", "1109999", "旧路", 1)));

		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "暂无路况信息".equals(text(detail, R.id.txt_traffic_normal));
			}
		}));
		assertEquals(View.GONE, detail.findViewById(R.id.layout_graphics).getVisibility());
	}

	static GraphicsTrafficActivity open(Intent intent) {
		assertEquals(GraphicsTrafficActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GraphicsTrafficActivity.class, intent).setup().get();
	}

	static boolean shown(final View view) throws Exception {
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Bitmap picture(ImageView image) {
		assertNotNull(image.getDrawable());
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** The favourite mark of the search list's row with this name. */
	static View mark(android.app.Activity search, String name) {
		View row = (View) withText(search.findViewById(R.id.listview_search), name).getParent();
		return row.findViewById(R.id.tvStatus);
	}
}
