/*
 * Robolectric tests of how the front-traffic broadcast is delivered once four location fixes place
 * the car heading east towards 天安门. With the 后台语音播报 setting on, ending the main screen starts
 * FrontTrafficSerice; restarted in a fresh process that is not in front, the service opens
 * FrontTrafficDialogActivity, which shows and speaks TEXT. With the setting untouched, no service
 * starts. While TrafficMapActivity is in front, the same broadcast lands in its result list and no
 * activity is started. The helpers started and exit are shared by the tests.
 */
package pc.com.evtalia.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.MainScreen.fix;
import static pc.com.evtalia.activity.MainScreen.idle;
import static pc.com.evtalia.activity.TestApp.waitFor;
import static pc.com.evtalia.activity.TestApp.withText;
import static pc.com.evtalia.activity.fragment.SecretaTrafficFragmentTest.spoken;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.Instance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.Collections;
import java.util.concurrent.Callable;

import pc.com.evtalia.activity.FrontTrafficDialogActivity;
import pc.com.evtalia.activity.MainScreen;
import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.SettingActivity;
import pc.com.evtalia.activity.TestApp;
import pc.com.evtalia.activity.TrafficMapActivity;
import pc.trafficmap.bean.ISettingPerference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontTrafficSericeTest {

	/** What the on-road secretary says near 天安门 on 长安街 */
	static final String TEXT = "长安街天安门段临时交通管制\n附近2段道路，缓行1段，拥堵1段\n长安街西单至天安门缓行\n长安街天安门至建国门拥堵\n";

	@Test
	public void withTheSwitchOnTheBroadcastGoesOnAfterTheAppEnds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<TrafficMapActivity> controller = Robolectric.buildActivity(TrafficMapActivity.class,
				MainScreen.pickCity("北京")).setup();
		TrafficMapActivity main = controller.get();
		// 更多 > 设置 > 后台语音播报
		main.findViewById(R.id.btn_nav_more).performClick();
		idle(0);
		withText(main.getWindow().getDecorView(), "设置").performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idle(0);
		ListView items = settings.getListView();
		// Every adapter item is checked, and each one titled 后台语音播报 is clicked. The second test
		// skips this step, and no service is started there.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if ("后台语音播报".equals(((Preference) items.getAdapter().getItem(i)).getTitle())) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
			}
		}
		settings.finish();
		main.findViewById(R.id.btn_nav_font).performClick();
		idle(0);

		// The intent recorded here is reused below, so the service is started with the same extras
		// the app gave it.
		exit(controller);
		Intent started = started(FrontTrafficSerice.class);
		assertNotNull(started);

		// Android starts the service again in a new process, where no screen has read the settings
		// and none is in front
		IocContainer.getShare().bind(ISettingPerference.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
		TestApp.forget(ISettingPerference.class, "HOST");
		TestApp.newProcessSpeaker();
		ShadowLog.clear();
		// Importance SERVICE reports the app process as running only a service, not in front. That
		// sends the broadcast to a dialog activity rather than the main screen's list, unlike the
		// third test.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), 2, new String[] { app.getPackageName() });
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		Robolectric.buildService(FrontTrafficSerice.class, started).create().startCommand(0, 1);

		// driving east on 长安街 towards 天安门, a fix every 5 s
		fix(116.383, 39.9075);
		idle(5);
		fix(116.386, 39.9075);
		idle(5);
		fix(116.389, 39.9075);
		idle(5);
		fix(116.392, 39.9075);
		idle(15);
		// A one-element array lets the anonymous Callable hand the intent back out, since it may
		// only capture effectively final locals.
		final Intent[] shown = new Intent[1];
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Robolectric's getNextStartedActivity removes the intent it returns, so polling
				// keeps asking until one appears.
				shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return shown[0] != null;
			}
		}));
		assertEquals(FrontTrafficDialogActivity.class.getName(), shown[0].getComponent().getClassName());
		final FrontTrafficDialogActivity dialog = Robolectric.buildActivity(FrontTrafficDialogActivity.class, shown[0])
				.setup().get();
		// The image is checked only after it turns visible, so the text, time and bitmap asserts
		// below run on a filled dialog.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialog.findViewById(R.id.img_front_traffic).getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals(TEXT, ((TextView) dialog.findViewById(R.id.txt_front_text)).getText().toString());
		// The time reads as three two-digit groups, such as 08:05:09.
		assertTrue(((TextView) dialog.findViewById(R.id.txt_front_time)).getText().toString()
				.matches("\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TEXT.equals(spoken("长安街天安门段"));
			}
		}));
		// The decoded front-traffic image must be 480 px wide.
		assertEquals(480, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.img_front_traffic)).getDrawable())
				.getBitmap().getWidth());
		TestApp.snapshot("front-dialog", new View(dialog), dialog.getWindow().getDecorView());
	}

	@Test
	public void withTheSwitchOffNothingGoesOnAfterTheAppEnds() throws Exception {
		ActivityController<TrafficMapActivity> controller = Robolectric.buildActivity(TrafficMapActivity.class,
				MainScreen.pickCity("北京")).setup();
		controller.get().findViewById(R.id.btn_nav_font).performClick();
		idle(0);
		exit(controller);
		assertNull(started(FrontTrafficSerice.class));
	}

	@Test
	public void whileTheAppIsInFrontTheBroadcastGoesToTheFrontTab() throws Exception {
		TrafficMapActivity main = Robolectric.buildActivity(TrafficMapActivity.class, MainScreen.pickCity("北京"))
				.setup().get();
		main.findViewById(R.id.btn_nav_font).performClick();
		idle(0);
		// the service goes on from an earlier run of the app
		Robolectric.buildService(FrontTrafficSerice.class).create().startCommand(0, 1);
		fix(116.383, 39.9075);
		idle(5);
		fix(116.386, 39.9075);
		idle(5);
		fix(116.389, 39.9075);
		idle(5);
		fix(116.392, 39.9075);
		idle(15);
		final ListView list = (ListView) main.findViewById(R.id.resultListView);
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list is empty until the service's broadcast arrives, so a count above zero
				// marks its delivery.
				return list.getAdapter().getCount() > 0;
			}
		}));
		assertEquals(TEXT, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getText()
				.toString());
		// While the main screen is in front, no dialog activity may be started.
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
	}

	/** The last intent that started or bound this service, or null. */
	static Intent started(Class<?> service) {
		Intent found = null;
		// Robolectric records every start in order. A later match overwrites an earlier one, so
		// the last wins; null is returned when none matches.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (service.getName().equals(intent.getComponent().getClassName())) {
				found = intent;
			}
		}
		return found;
	}

	/**
	 * The main screen ends as when the person leaves the app; its System.exit, which would end the
	 * tests' process, is refused.
	 */
	static void exit(ActivityController<TrafficMapActivity> controller) {
		// The empty checkPermission lets every other check pass, including the one for
		// setSecurityManager(null) in the finally block. Only checkExit refuses.
		SecurityManager refuseExit = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(refuseExit);
		try {
			// If System.exit is called during this chain, the SecurityException ends it at that
			// point, and the exception is dropped on purpose.
			controller.pause().stop().destroy();
		} catch (SecurityException e) {
		} finally {
			// Removing the manager afterwards leaves System.exit working normally for later code
			// in the same JVM.
			System.setSecurityManager(null);
		}
	}
}
