/*
 * Follows the three ways out of WelcomeActivity: declining the disclaimer, accepting it without a
 * stored licence, and starting with a stored licence. The first two read the disclaimer as the
 * latest dialog, which the welcome screen shows on setup. The last starts behind TestApp.licensed
 * and goes on through the city list to the main screen.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.pelbevan.icloud.traffic.basic.PelbevanConstact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void decliningTheDisclaimerEndsTheApp() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Dialog disclaimer = ShadowDialog.getLatestDialog();
		assertTrue(disclaimer.isShowing());

		withText(disclaimer.getWindow().getDecorView(), "不同意").performClick();

		assertTrue(welcome.isFinishing());
		Application app = RuntimeEnvironment.getApplication();
		// The exit signal is the last broadcast sent; its action is the package name followed by
		// .ExitListenerReceiver.
		Intent exit = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(app.getPackageName() + ".ExitListenerReceiver", exit.getAction());
	}

	@Test
	public void acceptingTheDisclaimerReachesTheRefusedActivation() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

		// The registration answer comes asynchronously, so the test polls until any toast appears
		// before reading it.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		}));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("注册失败，请退出重试"));
		// The refusal comes from the server's register service, which must have been called.
		assertTrue(TestApp.server().calls.contains("/tc/register/userregister.service"));
		// The refused registration leaves the stored licence empty, and the welcome screen stays
		// open.
		assertEquals("", PelbevanConstact.instance(welcome).getLicense());
		assertFalse(welcome.isFinishing());
	}

	@Test
	public void behindAStoredLicenceThePickedCityOpensTheMainScreen() throws Exception {
		TestApp.licensed(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Letting two seconds of main-looper time pass is what brings out the next started
		// activity, which must be the city list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), next.getComponent().getClassName());

		final CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, next).setup().get();
		final GridView grid = (GridView) cities.findViewById(R.id.listview_search);
		// The city list fills asynchronously, and the wait requires exactly two city cells.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getChildCount() == 2;
			}
		}));
		withText(grid, "上海").performClick();

		// Picking 上海 stores its code and name; then the main screen starts and the city list
		// finishes.
		assertEquals("310100", PelbevanConstact.instance(cities).getCityCode());
		assertEquals("上海", PelbevanConstact.instance(cities).getCityName());
		assertEquals(TrafficMapActivity.class.getName(),
				shadowOf(cities).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cities.isFinishing());
	}
}
