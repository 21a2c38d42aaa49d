/*
 * Robolectric test of the developer secretary screen. With developer mode on, the screen is
 * reached through the more tab and the developer list, bound to a live TrafficHelperService1, and
 * fed four GPS fixes heading east. It checks that the first result row shows an image and a
 * summary of nearby slow roads. It also checks that the update time and the reply's HTTP headers
 * are shown, that the row's text is spoken, and that the map follows the newest fix.
 */
package pc.com.evtalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pc.com.evtalia.activity.MainScreen.fix;
import static pc.com.evtalia.activity.MainScreen.idle;
import static pc.com.evtalia.activity.TestApp.waitFor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.pelbevan.icloud.traffic.front.TrafficHelperService1;

import net.duohuo.dhroid.ioc.IocContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import pc.trafficmap.bean.ISettingPerference;

@RunWith(RobolectricTestRunner.class)
public class DevSecretaryActivityTest {

	@Test
	public void secretaryResultsWithTheirHeadersAreReadAloudAndFixesMoveTheMap() throws Exception {
		TrafficMapActivity main = MainScreen.open("北京").get();
		// as twenty taps in AboutActivity left it
		IocContainer.getShare().get(ISettingPerference.class).openDevelop();
		// The develop button lives in the menu fragment, so the more tab is opened before it is
		// clicked.
		main.findViewById(R.id.btn_nav_more).performClick();
		idle(0);
		main.menuFragment.getView().findViewById(R.id.btn_develop).performClick();
		DevListActivity devList = Robolectric
				.buildActivity(DevListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf((ListView) devList.findViewById(R.id.list_dev)).performItemClick(0);

		// the host creates the service the screen binds (BIND_AUTO_CREATE) and hands over its binder
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, TrafficHelperService1.class);
		TrafficHelperService1 service = Robolectric.buildService(TrafficHelperService1.class, bind).create().get();
		// Registering this binder before the secretary screen is built makes the screen's bind
		// receive this service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrafficHelperService1.class),
				service.onBind(bind));
		final DevSecretaryActivity dev = Robolectric
				.buildActivity(DevSecretaryActivity.class, shadowOf(devList).getNextStartedActivity()).setup().get();

		// driving east on 长安街 from 西单 towards 天安门
		fix(116.352, 39.9071);
		// fix takes longitude first; the last fix, 116.376 and 39.9075, is the centre asserted at
		// the end.
		idle(5);
		fix(116.360, 39.9072);
		idle(5);
		fix(116.368, 39.9074);
		idle(5);
		fix(116.376, 39.9075);
		idle(20);
		final ListView list = (ListView) dev.findViewById(R.id.resultListView);
		// Waits for a first row whose image is already set, so the row read next is complete.
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0
						&& ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.image)).getDrawable() != null;
			}
		}));
		final String text = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getText()
				.toString();
		// The text must open with the count of nearby segments and slow ones, then the named slow
		// stretch; anything after that is not checked.
		assertTrue(text, text.startsWith("附近2段道路，缓行2段\n长安街西单至天安门缓行\n"));
		assertTrue(((TextView) dev.findViewById(R.id.updateTime)).getText().toString().startsWith("更新于"));
		String headers = ((TextView) dev.findViewById(R.id.headerArea)).getText().toString();
		// The status line shows under a null key, alongside a Date header.
		assertTrue(headers, headers.contains("null=[HTTP/1.1 200 OK]") && headers.contains("Date="));
		assertTrue(waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Speech is checked through log lines under the SpeechSynthesizer tag; the spoken
				// text must equal the row's whole text, not just its start.
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
					if (item.msg.equals("speak (no sound): " + text)) {
						return true;
					}
				}
				return false;
			}
		}));
		// the service's GPS_RECEIVER broadcasts centre the map on the newest fix
		MapStatus map = ((MapView) dev.findViewById(R.id.mapView)).getMap().getMapStatus();
		assertEquals(39.9075, map.target.latitude, 1e-9);
		assertEquals(116.376, map.target.longitude, 1e-9);
		// The zoom level must equal 18 exactly, with no tolerance.
		assertEquals(18f, map.zoom, 0f);
	}
}
