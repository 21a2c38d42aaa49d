/*
 * Robolectric tests of the developer-mode unlock on the about screen. The version line counts
 * taps: it shows nothing for the first ten, then a countdown toast. The twentieth tap stores
 * developMode and returns result code 200. Once that result reaches the main screen, it reveals
 * the develop button that leads to the developer list.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.withText;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import pc.trafficmap.bean.ISettingPerference;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private MoreTab tab;
	private ShadowActivity.IntentForResult request;

	/**
	 * Opens the about screen the way the more tab does and keeps the for-result request, so each
	 * test can hand the about screen's result back to tab.main with the same intent.
	 */
	private AboutActivity openAbout() throws Exception {
		tab = new MoreTab("北京");
		tab.press(R.id.btn_about);
		request = shadowOf(tab.main).getNextStartedActivityForResult();
		return Robolectric.buildActivity(AboutActivity.class, request.intent).setup().get();
	}

	/** Taps the version line this many times; the toast the last tap shows, or null. */
	private static String tapVersion(AboutActivity about, int times) {
		View version = withText(about.getWindow().getDecorView(), "版本 4.2.5.0");
		// Clearing earlier toasts makes the return value reflect only this batch of taps, and null
		// when none of them showed a toast.
		ShadowToast.reset();
		for (int i = 0; i < times; i++) {
			version.performClick();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void twentyTapsOpenTheDeveloperScreens() throws Exception {
		AboutActivity about = openAbout();
		// Eleven taps leave 20 - 11 = 9, so the latest toast counts nine steps; nine more taps
		// reach twenty.
		assertEquals("还差9步进入开发者模式", tapVersion(about, 11));
		assertEquals("开发者模式已打开,请返回查看。", tapVersion(about, 9));
		assertEquals(200, shadowOf(about).getResultCode());
		// A newly made ISettingPerference must already see developMode, so the flag outlives the
		// about screen's own objects.
		ISettingPerference stored = new ISettingPerference();
		assertTrue(stored.developMode);

		about.finish();
		// Delivers the about screen's result code to the main screen as the system would after
		// finish; that delivery is what shows the develop button.
		shadowOf(tab.main).receiveResult(request.intent, shadowOf(about).getResultCode(), null);
		View develop = tab.main.menuFragment.getView().findViewById(R.id.btn_develop);
		assertTrue(develop.isShown());

		tab.press(R.id.btn_develop);
		DevListActivity devList = Robolectric
				.buildActivity(DevListActivity.class, shadowOf(tab.main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) devList.findViewById(R.id.list_dev);
		assertEquals(devList.getString(R.string.dev_secretary), list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		assertEquals(DevSecretaryActivity.class.getName(),
				shadowOf(devList).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFirstTenTapsAreSilentAndNineteenAreNotEnough() throws Exception {
		AboutActivity about = openAbout();
		assertNull(tapVersion(about, 10));
		// Ten silent taps plus nine make nineteen, one short of twenty, so the toast says one step
		// remains and the result stays cancelled.
		assertEquals("还差1步进入开发者模式", tapVersion(about, 9));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(about).getResultCode());

		about.finish();
		shadowOf(tab.main).receiveResult(request.intent, shadowOf(about).getResultCode(), null);
		assertFalse(tab.main.menuFragment.getView().findViewById(R.id.btn_develop).isShown());
		assertFalse(new ISettingPerference().developMode);
	}
}
