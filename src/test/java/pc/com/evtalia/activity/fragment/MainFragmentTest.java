/*
 * Robolectric test of the main screen's two-page pager, with the secretary on page 0 and the map
 * on page 1. It checks the pager's pages, and that the tip disappears on a tap and stays hidden in
 * a newly built screen. A left swipe turns to the map and shows a toast. On the map page a right
 * swipe pans the map and leaves the pager where it is. swipe() dispatches a finger's touch events
 * and then draws about a second of frames so the scroll can run.
 */
package pc.com.evtalia.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pc.com.evtalia.activity.MainScreen;
import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.TrafficMapActivity;
import pc.trafficmap.activity.ui.view.MapViewViewPager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {

	@Test
	public void aSwipeTurnsFromTheSecretaryToTheMapAndTheTipShowsOnce() throws Exception {
		Intent start = MainScreen.pickCity("北京");
		TrafficMapActivity main = Robolectric.buildActivity(TrafficMapActivity.class, start).setup().get();
		MapViewViewPager pager = (MapViewViewPager) main.findViewById(R.id.contentViewPagers);
		// The adapter must hold exactly the secretary and map fragments, in that order.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof SecretaTrafficFragment);
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof MapViewFragment);
		View tip = main.findViewById(R.id.tipsImageView);
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());

		// A leftward swipe moves to the next page.
		swipe(pager, -1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("点击“返回秘书”或按返回键，可回到路况秘书页面", ShadowToast.getTextOfLatestToast());
		// on the map page a drag moves the map, not the pages
		MapView map = (MapView) main.findViewById(R.id.mapEngine);
		// The map centre's longitude is recorded before a rightward drag, which must lower it as
		// the map pans.
		double longitude = map.getMap().getMapStatus().target.longitude;
		swipe(pager, 1);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(map.getMap().getMapStatus().target.longitude < longitude);

		// A second screen from the same intent keeps the tip hidden, so the dismissal outlives the
		// first activity.
		main = Robolectric.buildActivity(TrafficMapActivity.class, start).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.tipsImageView).getVisibility());
	}

	/** A finger drawn across the pager from one edge to the other: to the left (-1) or right (1). */
	static void swipe(View pager, int direction) {
		// With a 480-pixel-wide pager and direction -1, the finger goes down at x 470 and moves by
		// a step of -46. After ten moves 10 ms apart it lifts at x 10 at time +110 ms, always at
		// mid-height.
		long down = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		float from = direction < 0 ? pager.getWidth() - 10 : 10;
		float step = direction * (pager.getWidth() - 20) / 10f;
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + i * step, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, from + 10 * step, y, 0));
		// the display's frames for a second, which run the pages' scroll
		View screen = pager.getRootView();
		// A bitmap the size of the root view gives the frames somewhere to draw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// 60 frames with 16 ms of clock between them make about 0.96 s.
		for (int i = 0; i < 60; i++) {
			screen.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}
}
