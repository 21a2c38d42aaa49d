/*
 * Robolectric tests of the favourites tab on the main screen. Each test stores favourites through
 * FaveriterClient, each with a solid-colour 480×480 picture. It then opens the main screen for a
 * city and presses the favourites nav button. The first test checks the grid's texts and colours
 * and the detail intent a cell opens. It also covers editing mode, where cells are selected and
 * the selected ones deleted. The second test switches city through the city list while editing. It
 * checks that only the new city's favourite shows and that editing has ended. The static helpers
 * keep each step short and run the main looper so views are laid out before they are read.
 */
package pc.com.evtalia.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.decor;
import static pc.com.evtalia.activity.TestApp.screenText;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;
import static pc.com.evtalia.activity.TrafficLibraryQueryActivityTest.mainScreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelbevan.icloud.traffic.meta.FaveriterClient;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import com.pelbevan.icloud.traffic.meta.entities.TrafflcLibraryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

import pc.com.evtalia.activity.CityListActivity;
import pc.com.evtalia.activity.GraphicsTrafficActivity;
import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.TestApp;
import pc.com.evtalia.activity.TrafficMapActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriterFragmentTest {

	@Test
	public void theGridShowsTheCitysFavouritesOpensThemAndDeletesTheSelected() throws Exception {
		// Two favourites belong to 110100 and one to 310100, so a Beijing screen must leave out
		// 延安高架路.
		favourite("110100", "1101001", "长安街", false, Color.RED);
		favourite("110100", "1101006", "西单商业区", true, Color.GREEN);
		favourite("310100", "3101001", "延安高架路", false, Color.BLUE);
		TrafficMapActivity main = mainScreen("北京");
		GridView grid = favourites(main);

		// The expected text lists the holder frame's texts in screen order: the header controls,
		// then the 110100 favourites in the order they were stored.
		assertEquals("编辑\n我的收藏\n添加\n长安街\n西单商业区\n", screenText(main.findViewById(R.id.holderFrame)));
		// colour() reads the centre pixel of each cell's picture, so RED in cell 0 and GREEN in
		// cell 1 show that each cell keeps its own picture in storage order.
		assertEquals(Color.RED, colour(grid, 0));
		assertEquals(Color.GREEN, colour(grid, 1));
		TestApp.snapshot("favourites", decor(main));

		// Outside editing mode, a click on cell 1 opens the detail screen, and the stored entry
		// travels as the "data" parcelable extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GraphicsTrafficActivity.class.getName(), detail.getComponent().getClassName());
		TrafflcLibraryEntity entry = detail.getParcelableExtra("data");
		assertEquals("1101006", entry.code);
		// 西单商业区 was stored with area set to true.
		assertTrue(entry.isGraphic());

		withText(decor(main), "编辑").performClick();
		// Each click is followed by layout() so the grid redraws its marks before selected()
		// counts them.
		layout();
		assertTrue(withText(decor(main), "删除所选").isShown());
		withText(decor(main), "全选").performClick();
		layout();
		assertEquals(2, selected(grid));
		withText(decor(main), "全不选").performClick();
		layout();
		assertEquals(0, selected(grid));
		// In editing mode a cell click toggles that cell's mark rather than opening the detail
		// screen, as the count of 1 shows.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		layout();
		assertEquals(1, selected(grid));
		TestApp.snapshot("favourites-editing", decor(main));
		// Only 长安街 was marked, so 西单商业区 survives; the header reads 完成 and the three editing
		// controls stay on screen.
		withText(decor(main), "删除所选").performClick();
		layout();
		assertEquals("完成\n我的收藏\n添加\n西单商业区\n全选\n全不选\n删除所选\n",
				screenText(main.findViewById(R.id.holderFrame)));

		withText(decor(main), "完成").performClick();
		layout();
		assertEquals("编辑\n我的收藏\n添加\n西单商业区\n", screenText(main.findViewById(R.id.holderFrame)));
	}

	@Test
	public void anotherCityShowsItsOwnFavouritesAndEndsEditing() throws Exception {
		favourite("110100", "1101001", "长安街", false, Color.RED);
		favourite("310100", "3101001", "延安高架路", false, Color.BLUE);
		TrafficMapActivity main = mainScreen("北京");
		GridView grid = favourites(main);
		// Editing is switched on before the city switch; the 编辑 header checked at the end shows
		// the switch ended it.
		withText(decor(main), "编辑").performClick();

		main.findViewById(R.id.btn_nav_more).performClick();
		// The more menu must be laid out before its 切换城市 item can be found.
		shadowOf(Looper.getMainLooper()).idle();
		withText(decor(main), "切换城市").performClick();
		// The city list is built from the intent the main screen started, as the system would.
		final CityListActivity cities = Robolectric
				.buildActivity(CityListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((GridView) cities.findViewById(R.id.listview_search)).getChildCount() > 0;
			}
		}));
		withText(decor(cities), "上海").performClick();
		// Main receives the request intent it started for a result, together with the city list's
		// result code and no data.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				shadowOf(cities).getResultCode(), null);
		// Pressing the tab again lays out the new city's favourites; the earlier grid reference is
		// reused, so the test expects the tab to keep the same GridView.
		favourites(main);

		assertEquals("编辑\n我的收藏\n添加\n延安高架路\n", screenText(main.findViewById(R.id.holderFrame)));
		assertEquals(Color.BLUE, colour(grid, 0));
	}

	/** A favourite with its picture, as the detail screen's favourite button keeps it. */
	static void favourite(String city, String code, String name, boolean area, int colour) {
		// The picture is filled with one colour, so any pixel of it, such as the centre that
		// colour() reads, gives that colour back.
		TrafficLibraryResult entry = new TrafficLibraryResult(city, code, name);
		entry.setIsGraphic(area);
		Bitmap picture = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		entry.setTrafficreceiver(picture);
		new FaveriterClient(RuntimeEnvironment.getApplication()).faverite(entry);
	}

	/** The favourites tab, laid out. */
	static GridView favourites(TrafficMapActivity main) {
		// The grid is looked up only after the tab is shown and the looper has run.
		main.findViewById(R.id.btn_nav_favoiter).performClick();
		layout();
		return (GridView) main.findViewById(R.id.grd_favorite);
	}

	/** The colour in the middle of a cell's stored picture. */
	static int colour(GridView grid, int position) {
		// Only cells the grid has laid out as children can be read, and the drawable must be a
		// BitmapDrawable.
		ImageView image = (ImageView) grid.getChildAt(position).findViewById(R.id.img_favorite_item);
		Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// For the 480×480 pictures stored by favourite(), this reads pixel (240, 240).
		return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
	}

	/** How many cells of the editing grid show the selected mark. */
	static int selected(GridView grid) {
		int count = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			View mark = grid.getChildAt(i).findViewById(R.id.btnStatus);
			// A cell counts as selected when its mark's background was inflated from
			// btn_focusselect_down; only the grid's current children are checked.
			if (shadowOf(mark.getBackground()).getCreatedFromResId() == R.drawable.btn_focusselect_down) {
				count++;
			}
		}
		return count;
	}

	static void layout() {
		// Runs main-thread work due within the next 50 ms of the paused clock, enough for the grid
		// to lay out after a click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
