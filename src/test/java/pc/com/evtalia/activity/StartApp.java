package pc.com.evtalia.activity;

import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.screenText;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start: the app as a phone starts it, under Robolectric, against the servers' stand-in on
 * loopback. It prints what each screen shows and saves a picture of it under target/screens/.
 *
 *   mvn -B test -Dtest=StartApp                       a fresh start: the disclaimer, then the
 *                                                     activation, which the stand-in refuses
 *   mvn -B test -Dtest=StartApp -Dlicence=stored      as after an earlier activation: the city
 *                                                     list, then the main screen (-Dcity=上海)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		if (System.getProperty("licence") != null) {
			TestApp.licensed(null);
		}
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final Dialog disclaimer = ShadowDialog.getLatestDialog();
		if (disclaimer != null && disclaimer.isShowing()) {
			show("welcome", welcome, disclaimer.getWindow().getDecorView());
			System.out.println("> 确定");
			withText(disclaimer.getWindow().getDecorView(), "确定").performClick();
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowToast.getTextOfLatestToast() != null;
				}
			});
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			show("welcome-activation", welcome);
			return;
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		final CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, next).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((GridView) cities.findViewById(R.id.listview_search)).getChildCount() > 0;
			}
		});
		show("citylist", cities);
		String city = System.getProperty("city", "北京");
		System.out.println("> " + city);
		withText(cities.getWindow().getDecorView(), city).performClick();
		TrafficMapActivity main = Robolectric.buildActivity(TrafficMapActivity.class,
				shadowOf(cities).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		show("main", main);
	}

	private static void show(String name, Activity activity, View... dialogs) throws Exception {
		View[] windows = new View[dialogs.length + 1];
		windows[0] = activity.getWindow().getDecorView();
		System.arraycopy(dialogs, 0, windows, 1, dialogs.length);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + TestApp.snapshot(name, windows) + ")");
		for (View window : windows) {
			System.out.print(screenText(window));
		}
	}
}
