package pc.com.evtalia.activity;

import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;

import com.pelbevan.icloud.traffic.front.TrafficHelperService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The main screen as a person reaches it: the start behind a stored licence, the city picked from
 * the list; and the device around it: the host binding the on-road secretary's service, and the
 * position fixes the device reports.
 */
public class MainScreen {

	/** Starts the app and picks the city, as StartTest does; returns the main screen's controller. */
	public static ActivityController<TrafficMapActivity> open(String city) throws Exception {
		return Robolectric.buildActivity(TrafficMapActivity.class, pickCity(city)).setup();
	}

	/** Starts the app and picks the city; returns the intent that starts the main screen. */
	public static Intent pickCity(String city) throws Exception {
		TestApp.licensed(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idle(2);
		final CityListActivity cities = Robolectric
				.buildActivity(CityListActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((GridView) cities.findViewById(R.id.listview_search)).getChildCount() > 0;
			}
		});
		withText(cities.getWindow().getDecorView(), city).performClick();
		return shadowOf(cities).getNextStartedActivity();
	}

	/**
	 * Plays the host's part for TrafficHelperClient's bindService: the service is created as
	 * BIND_AUTO_CREATE would create it, and its binder is what the client's connection gets.
	 */
	public static TrafficHelperService bindSecretaryService() {
		Application app = RuntimeEnvironment.getApplication();
		TrafficHelperService service = Robolectric.buildService(TrafficHelperService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrafficHelperService.class),
				service.onBind(null));
		return service;
	}

	/** The device's GPS reports a fix here. */
	public static void fix(double lng, double lat) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		location.setAccuracy(10);
		location.setSpeed(8);
		location.setBearing(90);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(location);
	}

	/** Lets this many seconds of the main looper's time pass. */
	public static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The fragment of this type the activity (or a fragment in it) holds. */
	public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
		for (Fragment f : manager.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
			if (child != null) {
				return child;
			}
		}
		return null;
	}
}
