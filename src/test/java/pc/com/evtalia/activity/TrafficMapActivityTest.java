/*
 * Exercises the main screen's five tab buttons, its update tip and its back key handling under
 * Robolectric. Screens come from MainScreen, and MainScreen's idle runs the main looper after each
 * click or key. The tip test first raises the server's city list version inside try and finally.
 * It then lowers the stored road-list version in the app's database, so two successive screens
 * show the two kinds of tip. The back key tests read the latest toast, the activity's isReadyExit
 * flag and the application's broadcasts.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.MainScreen.fragment;
import static pc.com.evtalia.activity.MainScreen.idle;
import static pc.com.evtalia.activity.TestApp.waitFor;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import pc.com.evtalia.activity.fragment.FavoriterFragment;
import pc.com.evtalia.activity.fragment.FrontFragment;
import pc.com.evtalia.activity.fragment.InteCityrHighwayFragment;
import pc.com.evtalia.activity.fragment.MainFragment;
import pc.com.evtalia.activity.fragment.MoreMenuFragment;
import pc.trafficmap.activity.ui.view.MapViewViewPager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficMapActivityTest {

	@Test
	public void theFiveButtonsShowTheirTabs() throws Exception {
		// Each click leaves exactly the matching fragment visible and only the pressed button
		// disabled. For example, at i=0 only FavoriterFragment is visible and btn_nav_favoiter is
		// the disabled one.
		TrafficMapActivity main = MainScreen.open("北京").get();
		int[] buttons = { R.id.btn_nav_favoiter, R.id.btn_nav_font, R.id.btn_nav_highway, R.id.btn_nav_more,
				R.id.btn_nav_map };
		Class<?>[] tabs = { FavoriterFragment.class, FrontFragment.class, InteCityrHighwayFragment.class,
				MoreMenuFragment.class, MainFragment.class };
		assertTrue(fragment(main.getSupportFragmentManager(), MainFragment.class).isVisible());
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			idle(0);
			for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
				// The fragment's class name is the failure message, so a failure names the
				// fragment whose visibility was wrong.
				assertEquals(tab.getClass().getSimpleName(), tabs[i].isInstance(tab), tab.isVisible());
			}
			for (int button : buttons) {
				assertEquals(button != buttons[i], main.findViewById(button).isEnabled());
			}
		}
	}

	@Test
	public void theUpdateTipLeadsToTheNewerCityListOrRoadData() throws Exception {
		// pickCity returns the start intent, which both screens below reuse.
		Intent start = MainScreen.pickCity("北京");
		// the server now has a newer city list than the one the start downloaded
		long version = TestApp.server().data.getLong("version");
		TrafficMapActivity main;
		try {
			// One above the version the start downloaded, which leads to the city list tip. The
			// finally block puts the version back for later tests.
			TestApp.server().data.put("version", version + 1);
			main = Robolectric.buildActivity(TrafficMapActivity.class, start).setup().get();
			final TextView tip = (TextView) main.findViewById(R.id.updateTips);
			assertTrue(waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return tip.getVisibility() == View.VISIBLE;
				}
			}));
			assertEquals("城市列表有更新，点击此处更新", tip.getText().toString());
			TestApp.snapshot("main-update-tip", main.getWindow().getDecorView());
			tip.performClick();
			// The city list tip starts CityListActivity.
			assertEquals(CityListActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		} finally {
			TestApp.server().data.put("version", version);
		}

		// the roads of 北京 were downloaded at version 4; the server has version 5
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("pelbevan1.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// Lowers the stored road-list version for 110100 in the app's database, so the next
		// screen's check finds the server newer.
		db.execSQL("UPDATE tb_meta_version SET cur_fcdroad_list_version = ? WHERE code = ?", new Object[] { 4, "110100" });
		db.close();
		main = Robolectric.buildActivity(TrafficMapActivity.class, start).setup().get();
		final TextView tip = (TextView) main.findViewById(R.id.updateTips);
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tip.getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals("本市道路数据有更新，点击此处更新", tip.getText().toString());
		tip.performClick();
		// The road data tip starts the search list screen instead.
		assertEquals(TrafficLibraryQueryActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBackKeyReturnsToTheSecretaryThenTwicePressedEndsTheApp() throws Exception {
		final TrafficMapActivity main = MainScreen.open("北京").get();
		MapViewViewPager pager = (MapViewViewPager) main.findViewById(R.id.contentViewPagers);
		main.findViewById(R.id.btn_nav_highway).performClick();
		idle(0);
		back(main);
		// Back from the highway tab returns to MainFragment, and a second back moves the pager
		// from page 1 to page 0.
		assertTrue(fragment(main.getSupportFragmentManager(), MainFragment.class).isVisible());
		pager.setCurrentItem(1);
		back(main);
		assertEquals(0, pager.getCurrentItem());

		back(main);
		// With the main tab on page 0, back only arms the exit and shows the toast.
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		// the window closes after two seconds
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !main.isReadyExit;
			}
		}));
		// The flag has cleared, so this press arms the exit again instead of ending the app.
		back(main);
		assertFalse(main.isFinishing());
		// press() leaves the looper untouched, so this second press follows the armed one at once
		// and sends the exit broadcast.
		press(main, KeyEvent.KEYCODE_BACK);
		Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
				.get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
		// The newest broadcast must be the package name plus .ExitListenerReceiver.
		assertEquals(main.getPackageName() + ".ExitListenerReceiver", exit.getAction());
		// Android hands a receiver the context that registered it (here the activity, as the
		// receiver expects); Robolectric would hand it the activity's base context, so the test
		// delivers the broadcast as Android does.
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication())
				.getRegisteredReceivers()) {
			// Only receivers registered from this activity for the exit action get the broadcast.
			if (registered.context == main.getBaseContext() && registered.intentFilter.hasAction(exit.getAction())) {
				registered.broadcastReceiver.onReceive(main, exit);
			}
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void aBackPressBeforeLeavingTheAppOpensNoExitWindowOnReturn() throws Exception {
		ActivityController<TrafficMapActivity> screen = MainScreen.open("北京");
		TrafficMapActivity main = screen.get();
		back(main);
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		// The screen goes through a full leave and return after the armed press.
		screen.pause().stop().restart().start().resume();

		back(main);
		// On return, back only arms the exit again, and no exit broadcast is sent at any point.
		assertTrue(main.isReadyExit);
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(sent.getAction().endsWith(".ExitListenerReceiver"));
		}
	}

	/** A press of the back key. */
	static void back(TrafficMapActivity main) {
		// Unlike press(), this runs the looper afterwards so work posted by the key is done.
		press(main, KeyEvent.KEYCODE_BACK);
		idle(0);
	}

	static void press(TrafficMapActivity main, int key) {
		// Sends both halves of one key press, down then up, to the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}
}
